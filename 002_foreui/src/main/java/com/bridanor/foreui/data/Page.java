package com.bridanor.foreui.data;

import com.bridanor.foreui.widget.export.PlotArchive;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Page whose elements are the list entries; it always has an id from construction on.
 */
public class Page<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	private static final Random RAND = new Random();

	/**
	 * The unique id of the page. This id is assigned when needed.
	 */
	private String id;

	/**
	 * The id of master page.
	 */
	private String masterPageId;

	/**
	 * The cached image of the page.
	 */
	private Image pageCachedImage;

	/**
	 * Reference to the owner plot.
	 */
	private Plot ownerPlot;

	public Page() {
		safeGetId();
	}

	/**
	 * Perform a shallow copy of the Page, the new Page will have a brand new
	 * ID.
	 */
	@Override
	public Page clone() {
		// Shallow copy: the clone shares its elements, owner plot and cached image with this page.
		Page page = (Page)super.clone();
		// Cleared so safeGetId below gives the clone its own id.
		page.id = null;
		page.safeGetId();
		return page;
	}

	/**
	 * Safely get the page id, a new id will be generated if the page does not
	 * have an id.
	 */
	public String safeGetId() {
		// Locked so that concurrent first calls cannot assign two different ids.
		synchronized (this) {
			if (id == null) {
				StringBuilder sb = new StringBuilder();
				sb.append("Page_");

				// Low 32 bits of the time as 8 hex digits, then 4 random hex digits; time
				// 0x1A2B3C4D and random 0xFF give "Page_1a2b3c4d00ff".
				long timeMask = System.currentTimeMillis() & 0xFFFFFFFFL;
				sb.append(String.format("%08x", timeMask));
				sb.append(String.format("%04x", RAND.nextInt(0xFFFF)));

				id = sb.toString();
			}

			return id;
		}
	}

	/**
	 * Get the unique id of the page.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set the unique id of the page.
	 *
	 * @param id
	 *             id String.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getMasterPageId() {
		return masterPageId;
	}

	public void setMasterPageId(String masterPageId) {
		this.masterPageId = masterPageId;
	}

	public Plot getOwnerPlot() {
		return ownerPlot;
	}

	public void setOwnerPlot(Plot ownerPlot) {
		this.ownerPlot = ownerPlot;
	}

	/**
	 * Get the cached image of the page and all its linked master pages. The
	 * cached master pages will be put into the list in order.
	 */
	public List<Image> getPageCachedImages() {
		List<Page> pages = new ArrayList<Page>();

		getAllLinkedPages(this, pages);

		List<Image> pageImages = new ArrayList<Image>();

		for (Page currPage : pages) {
			pageImages.add(currPage.safeGetPageCachedImage());
		}

		return pageImages;
	}

	/**
	 * Get all pages from the linked master page. The pages are put into the
	 * list 'pages'.
	 *
	 * @param page
	 *             Page.
	 * @param pages
	 *             list of pages.
	 */
	public static void getAllLinkedPages(Page page, List<Page> pages) {
		// The contains check ends the walk on a cycle of master pages.
		if (containsSame(pages, page) == false) {
			// Inserting at the front puts masters first: page A with master B, whose master is C,
			// gives [C, B, A].
			pages.add(0, page);

			if (page.getMasterPageId() != null) {
				Page masterPage = page.getOwnerPlot().getPageById(page.getMasterPageId());

				if (masterPage != null) {
					getAllLinkedPages(masterPage, pages);
				}
			}
		}
	}

	private static boolean containsSame(List<Page> pages, Page page) {
		for (Page p : pages) {
			if (p == page) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Safely get that cached image of page. Create the cached image if the page
	 * does not have one.
	 */
	public Image safeGetPageCachedImage() {
		// Rendered once and kept until clearPageCachedImage; needs the owner plot to be set.
		if (pageCachedImage == null) {
			Plot plot = getOwnerPlot();
			int pageIndex = plot.getPageIndexById(safeGetId());

			pageCachedImage = PlotArchive.renderPageArgb(plot, pageIndex);
		}

		return pageCachedImage;
	}

	/**
	 * Clear the page cached image.
	 */
	public void clearPageCachedImage() {
		pageCachedImage = null;
	}
}
