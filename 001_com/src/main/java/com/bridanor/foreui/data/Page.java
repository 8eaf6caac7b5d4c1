/*
 * A page is an ordered list of items that also carries a page id, an optional master page id, the
 * owner plot, a note and a cached rendering. The id is created on demand by safeGetId, and clone
 * makes a new one so copies never share an id. Master links are followed through the owner plot to
 * collect the chain of pages whose cached images together form this page.
 */
package com.bridanor.foreui.data;

import com.bridanor.foreui.util.ImageUtil;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Page<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    /**
     * 随机数生成器
     */
    private static final Random RAND = new Random();

    /**
     * 页面ID
     */
    private String id;

    /**
     * 母板页ID
     */
    private String masterPageId;

    /**
     * 页面的缓存镜像
     */
    private Image pageCachedImage;

    /**
     * 所属的Plot
     */
    private Plot ownerPlot;

    /**
     * 备注
     */
    private String note;

    public Page() {
        // Every new page gets an id at once, so equals and lookups by id always have one.
        safeGetId(); // 初始化ID
    }

    @Override
    public Page clone() {
        // The shallow copy shares the items, owner plot, master id, note and cached image with the
        // source; only the id is replaced.
        Page page = (Page) super.clone();
        page.id = null;
        page.safeGetId(); // 初始化ID
        return page;
    }

    /**
     * 确保ID不为空，并返回ID
     * 
     * @return
     */
    public String safeGetId() {
        // Locking on the page keeps two threads from both generating an id.
        synchronized (this) {
            if (this.id == null) {
                // 写入ID及时间戳确保唯一
                StringBuilder sb = new StringBuilder();
                sb.append("Page_");
                // The id is the low 32 bits of the clock as 8 hex digits plus a random value of up
                // to 4 hex digits; e.g. millis 0x18f2a3b4c5d and random 0x1a2b give
                // "Page_2a3b4c5d1a2b".
                sb.append(String.format("%08x", System.currentTimeMillis() & 0x00000000ffffffffL));
                sb.append(String.format("%04x", RAND.nextInt(0xffff)));
                this.id = sb.toString();
            }

            return this.id;
        }
    }

    @Override
    public boolean equals(Object other) {
        // Two pages are equal only when their items match in order (ArrayList.equals) and their
        // ids match; safeGetId gives either side an id first.
        if (super.equals(other)) {
            return safeGetId().equals(((Page) other).safeGetId());
        } else {
            return false;
        }
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMasterPageId() {
        return this.masterPageId;
    }

    public void setMasterPageId(String masterPageId) {
        this.masterPageId = masterPageId;
    }

    public Plot getOwnerPlot() {
        return this.ownerPlot;
    }

    public void setOwnerPlot(Plot ownerPlot) {
        this.ownerPlot = ownerPlot;
    }

    /**
     * 获得所有关联母板页一共的缓存镜像
     * 
     * @return
     */
    public List<Image> getPageCachedImages() {
        List<Page> pages = new ArrayList<Page>();
        getAllLinkedPages(this, pages);
        List<Image> images = new ArrayList<Image>();
        for (Page page : pages) {
            // The images come in the same order as the pages, outermost master first and this page
            // last.
            images.add(page.safeGetPageCachedImage());
        }
        return images;
    }

    /**
     * 获得相关联的所有页面
     * 
     * @param page
     * @param pages
     */
    public static void getAllLinkedPages(Page page, List<Page> pages) {
        // The contains check uses Page.equals, so a page already in the list ends the walk and a
        // master cycle cannot recurse forever.
        if (!pages.contains(page)) {
            // Inserting at the front reverses the chain: A with master B, whose master is C,
            // yields [C, B, A].
            pages.add(0, page); // 以反序的形式添加
            if (page.getMasterPageId() != null) {
                // A page with a master id must have an owner plot; a master id with no matching
                // page simply ends the chain.
                Page linkedPage = page.getOwnerPlot().getPageById(page.getMasterPageId());
                if (linkedPage != null) {
                    getAllLinkedPages(linkedPage, pages);
                }
            }
        }
    }

    /**
     * 确保缓存镜像存在
     * 
     * @return
     */
    public Image safeGetPageCachedImage() {
        if (this.pageCachedImage == null) {
            Plot plot = getOwnerPlot();
            // The page is rendered once, by its index in the owner plot, and kept until
            // clearPageCachedImage drops it.
            this.pageCachedImage = ImageUtil.exportPageToTransparentImage(plot, plot.getPageIndexById(safeGetId()));
        }
        return this.pageCachedImage;
    }

    /**
     * 清除缓存镜像
     */
    public void clearPageCachedImage() {
        this.pageCachedImage = null;
    }

    @Override
    public String toString() {
        // 页面名称返回加入ownerPlot后为页面名
        if (this.ownerPlot == null) {
            return super.toString();
        } else {
            // Uses the raw id, so the plot looks up the title under whatever id is currently set.
            return this.ownerPlot.getPageTitleById(this.id);
        }
    }

}
