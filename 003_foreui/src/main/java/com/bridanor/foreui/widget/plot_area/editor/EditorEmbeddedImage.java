/*
 * A fixed-size component that draws an ImageData's display image at its origin. It keeps an int
 * position given by its caller and exposes the image's id.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.data.ImageData;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class EditorEmbeddedImage extends JComponent {

    private static final long serialVersionUID = 1L;

    private ImageData imgData;

    private int pos;

    public EditorEmbeddedImage(int pos, ImageData imgData) {
        this.pos = pos;
        this.imgData = imgData;

        // Minimum, maximum and preferred sizes are all the display size, so no layout rescales the
        // image.
        Dimension size = new Dimension(imgData.getDisplayWidth(), imgData.getDisplayHeight());
        this.setPreferredSize(size);
        this.setMinimumSize(size);
        this.setMaximumSize(size);
        this.setSize(size);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.drawImage(imgData.getDisplayImage(), 0, 0, null);
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getImageId() {
        return imgData.getId();
    }

}
