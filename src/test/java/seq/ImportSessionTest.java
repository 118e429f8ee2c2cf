package seq;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import keyserver.ParseFailureException;

/** The import of a folder of sequence files as tracks, and the file that is no sequence file. */
class ImportSessionTest {

    @TempDir
    Path dir;

    @Test
    void readsEachFileOfTheFolderAsATrack() throws Exception {
        Files.writeString(dir.resolve("a.fa"), ">first sequence\nACGT\nTTGA\n");
        Files.writeString(dir.resolve("b.fa"), "GGCC\n");
        ImportSession reader = new ImportSession();
        reader.setReportProgress(false);
        reader.load(dir.getParent().toString(), dir.getFileName().toString());

        Item[] tracks = reader.getTracks();
        assertEquals(2, tracks.length);
        int a = tracks[0].getName().equals("a.fa") ? 0 : 1;
        assertEquals("ACGTTTGA", tracks[a].getResidues());
        assertEquals("GGCC", tracks[1 - a].getResidues());
        assertEquals("first sequence", reader.getTitles()[a]);
        assertNull(reader.getTitles()[1 - a]);
    }

    @Test
    void aFileOfSeveralRecordsGivesATrackEachNamedByItsHeader() throws Exception {
        Path fasta = Files.writeString(dir.resolve("three.fa"), ">r1 first\nACGT\nAA\n>r2\nGGCC\n>r3 third\nTT\n");
        ImportSession reader = new ImportSession();
        reader.setReportProgress(false);
        reader.load(null, fasta.toString());

        assertArrayEquals(new String[] { "r1", "r2", "r3" }, reader.getNames());
        assertArrayEquals(new String[] { "r1 first", "r2", "r3 third" }, reader.getTitles());
        assertEquals("ACGTAA", reader.getTracks()[0].getResidues());
        assertEquals("TT", reader.getTracks()[2].getResidues());
    }

    @Test
    void aFileWithoutResiduesIsRefused() throws Exception {
        Path empty = Files.writeString(dir.resolve("empty.fa"), ">only a header\n");
        ImportSession reader = new ImportSession();
        reader.setReportProgress(false);
        assertThrows(ParseFailureException.class, () -> reader.load(null, empty.toString()));
        assertThrows(keyserver.DefaultMessageException.class, () -> reader.importEmpty(null, empty.toString()));
    }
}
