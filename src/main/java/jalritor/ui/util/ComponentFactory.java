/*
 * Creates buttons and labels that share the Verdana font family; bold labels use the same
 * attributes plus bold weight. Buttons also get a fixed preferred size of 150 by 30.
 */
package jalritor.ui.util;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;

public class ComponentFactory {

    final static Map<TextAttribute, Object> plainAttributes = new HashMap<TextAttribute, Object>();
    final static Map<TextAttribute, Object> boldAttributes;
    
    public ComponentFactory() {
    }

    static {
        plainAttributes.put(TextAttribute.FAMILY, "Verdana");
        // The bold map starts as a copy of the plain map, so it inherits the family and differs
        // only in weight.
        boldAttributes = new HashMap<TextAttribute, Object>(plainAttributes);
        boldAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    }

    public JButton createButton(String name) {
        JButton button = new JButton(name);
        button.setFont(plainFont());
        button.setPreferredSize(new Dimension(150, 30));
        return button;
    }

    public JLabel createLabel(String name) {
        JLabel label = new JLabel(name);
        label.setFont(plainFont());
        return label;
    }

    public JLabel createBoldLabel(String name) {
        JLabel label = new JLabel(name);
        label.setFont(boldFont());
        return label;
    }

    public Font plainFont() {
        // No size attribute is set in the shared maps, so the resulting font has Font's default
        // size of 12.
        return Font.getFont(plainAttributes);
    }

    public Font boldFont() {
        return Font.getFont(boldAttributes);
    }

}
