package com.bridanor.foreui.data;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.ImageUtil;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds a page, one plot may have one or more pages, each page has a name.
 */
@XmlRootElement
@XmlType(propOrder = { "id", "name", "masterPageId", "note", "elements" })
public class Page extends ArrayList<BaseElement> {

    private static final long serialVersionUID = 1L;
    private static final Random RAND = new Random();
    private String id;
    private String name;
    private String masterPageId;// The master page id.
    private String note;
    private transient Image pageCachedImage; // Cached rendering of the page.

    public Page() {
        // Every page gets an id at construction. Later generation happens only after clone clears
        // the id or setId(null).
        safeGetId();
    }

    @Override
    public Page clone() {
        // ArrayList.clone copies the element list but shares the elements. The other fields,
        // including the cached image, are copied as they are.
        Page np = (Page) super.clone();
        np.id = null; // clear id, and reassign
        np.safeGetId();
        return np;
    }

    public String safeGetId() {
        // Synchronized so that concurrent first calls agree on a single id.
        synchronized (this) {
            if (id == null) {
                StringBuilder s = new StringBuilder();
                s.append("Page_");
                // append time part in milliseconds, then a random part
                s.append(String.format("%08x", System.currentTimeMillis() & ((1L << 32) - 1)));
                // A bound of 65535 gives 0 to 65534, always 4 hex digits after padding.
                s.append(String.format("%04x", RAND.nextInt((1 << 16) - 1)));
                id = s.toString();
            }
            return id;
        }
    }

    /**
     * @param o The object to compare.
     * @return true if the object is the same as the obj argument; false otherwise.
     */
    @Override
    public boolean equals(Object o) {
        // The element lists must be equal first. The name is not compared, and safeGetId may
        // assign an id to either page.
        if (super.equals(o)) {
            Page e = (Page) o;
            if (!safeGetId().equals(e.safeGetId())) {
                return false;
            }
            if (note == null ? e.note != null : !note.equals(e.note)) {
                return false;
            }
            if (masterPageId == null ? e.masterPageId != null : !masterPageId.equals(e.masterPageId)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @XmlAttribute(name = "id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @XmlAttribute(name = "master")
    public String getMasterPageId() {
        return masterPageId;
    }

    /**
     * @param masterPageId the masterPageId to set
     */
    public void setMasterPageId(String masterPageId) {
        this.masterPageId = masterPageId;
    }

    public Image safeGetPageCachedImage(Plot p) {
        if (pageCachedImage == null) {
            // Built once and kept until clearPageCachedImage, so it goes stale after edits unless
            // cleared.
            pageCachedImage = ImageUtil.exportPageToTransparentImage(p, p.getPageIndexById(safeGetId()));
        }
        return pageCachedImage;
    }

    public void clearPageCachedImage() {
        pageCachedImage = null;
    }

    /**
     * Does nothing: a page keeps no reference to its owner plot.
     *
     * @param ownerPlot the owner plot, ignored
     */
    public void setOwnerPlot(Plot ownerPlot) {
    }

    @XmlAttribute(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The page is its own element list, so the elements are serialized from this list itself.
    @XmlElement(name = "element")
    public List<BaseElement> getElements() {
        return this;
    }

    @Override
    public String toString() {
        return getName();
    }
}
