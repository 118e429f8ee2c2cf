package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

/** The bounds rules of the validated input widgets, and the paired file rows. */
class ValidatorTest {

    @Test
    void numbersMustParseAndLieWithinTheBounds() {
        assertTrue(Validator.check("", "5", 1, 99, false));
        assertFalse(Validator.check("", "100", 1, 99, false));
        assertFalse(Validator.check("", "x", 1, 99, false));
        assertTrue(Validator.check("", "0.5", 0f, 1f, false));
        assertFalse(Validator.check("", "1.5", 0f, 1f, false));
        assertFalse(Validator.isValid("  "));
    }

    @Test
    void stepperClampsAtItsBounds() throws Exception {
        StepperField f = new StepperField(null, 1, 10, 4, 3, "", "", null, null);
        f.setIntValue(9);
        f.actionPerformed(new java.awt.event.ActionEvent(f, 0, ""));
        f.initialize();
        assertEquals(10, f.getIntValue().intValue());
    }

    @Test
    void secondFileOfAPairIsNamedFromTheFirst() {
        assertEquals(new File("/d/reads_2.fq"), FileChooserPanel.partnerFile(new File("/d/reads_1.fq")));
        assertEquals(new File("/d/s_R2.fastq"), FileChooserPanel.partnerFile(new File("/d/s_R1.fastq")));
        assertNull(FileChooserPanel.partnerFile(new File("/d/reads.fq")));
    }
}
