package seq;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/** GridBagConstraints built in one call. */
class GridConstraints extends GridBagConstraints {
    GridConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty,
            int anchor, int fill, Insets insets, int ipadx, int ipady) {
        super(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady);
    }
}
