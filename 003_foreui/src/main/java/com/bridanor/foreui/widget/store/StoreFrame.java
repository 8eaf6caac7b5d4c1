/*
 * A single window that pages through the online store's catalogue and installs what the user
 * downloads. A listing toggle, the search box or a paging control sets the listing type, keyword
 * or offset and calls loadItems. loadItems disables paging, fetches a count and an XML page off
 * the event thread and builds one card per item, then updates the page combo and the scroll pane
 * back on the event thread. The download button fetches the item's file to a temp file and picks
 * an installer by the item's category. For elements, libraries and plots, the installer asks how
 * to settle a clash with a local file before copying into the user folder.
 */
package com.bridanor.foreui.widget.store;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.plugin.PluginManager;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.ZipUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.AntiAliasedPanel;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.SearchField;
import com.bridanor.foreui.widget.forms.ProgressWindow;
import com.bridanor.foreui.widget.download.DownloadProgressListener;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Store window listing the items of the online store.
 */
public class StoreFrame extends JFrame {

	private static final long serialVersionUID = 1295033494412797416L;
	private static final Log LOG = LogFactory.getLog(StoreFrame.class);
	private static final ResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	/**
	 * Created when the class loads, so the whole window is built at that point. Static fields
	 * initialise in textual order, so LOG and resourceBundle above are set before this constructor
	 * runs and uses them.
	 */
	private static final StoreFrame instance = new StoreFrame();
	/**
	 * The number of items asked for per page, sent as the count parameter.
	 */
	private static final int DEFAULT_PAGE_SIZE = 5;

	private JToggleButton allToggle;
	private JToggleButton elementToggle;
	private JToggleButton libraryToggle;
	private JToggleButton plotToggle;
	private JToggleButton themeToggle;
	private JToggleButton pluginToggle;
	private SearchField searchField;
	private JScrollPane itemScrollPane;
	private JProgressBar progressBar;
	private JLabel statusLabel;
	private JComboBox pageComboBox;
	private JButton prevButton;
	private JButton nextButton;
	/**
	 * Raised while code itself changes the page combo, so that the combo's listener and the paging
	 * buttons ignore the events that change fires.
	 */
	private boolean updatingPage;
	/**
	 * -1 until a listing is first shown, which tells showStore to load the all listing only on the
	 * first opening. 0 means all; 1 to 5 mean element, library, plot, theme and plugin.
	 */
	private int listingType = -1;
	/**
	 * The index of the first item on the current page; the paging controls keep it a multiple of
	 * pageSize.
	 */
	private int offset = 0;
	private int pageSize = DEFAULT_PAGE_SIZE;
	/**
	 * The keyword, trimmed and lower-cased; empty means no keyword is sent.
	 */
	private String searchText = "";
	/**
	 * The item count from the count query, refreshed only by reset loads and used for the page
	 * combo and the next button.
	 */
	private int totalCount = 0;
	/**
	 * The page most recently fetched by the loading thread in loadItems.
	 */
	private List<StoreItem> items;

	/**
	 * Gets the instance of this window.
	 * 
	 * @return the instance
	 */
	public static StoreFrame getInstance() {
		return instance;
	}

	/**
	 * Show the singleton of this class.
	 */
	public static void showStore() {
		instance.setVisible(true);
		// Deferred, so that the window is visible before the first load starts and before it is
		// raised. setState NORMAL also restores it when minimised.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				// Only on the first opening; later openings keep the listing, page and keyword as
				// the user left them.
				if (instance.listingType == -1) {
					instance.showListing(0);
				}
				instance.setState(JFrame.NORMAL);
				instance.toFront();
			}
		});
	}

	/**
	 * Constructor of StoreFrame.
	 * 
	 * @throws HeadlessException
	 */
	private StoreFrame() throws HeadlessException {
		// Runs once, from the static instance field.
		super(resourceBundle.getString("store.window.title"));
		this.setAlwaysOnTop(false);
		this.setIconImage(GlobalEnv.getImageIcon("store16.png").getImage());
		JPanel cont = new JPanel();
		// Two columns and three rows: the toggles and the search box on top, the item list
		// spanning both columns in the fill row, and the status and paging at the bottom.
		TableLayout layout = new TableLayout(new double[][] { { TableLayout.PREFERRED,
				TableLayout.FILL }, { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED } });
		layout.setHGap(5);
		layout.setVGap(5);
		cont.setLayout(layout);
		cont.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		this.setContentPane(cont);

		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		cont.add(topPanel, "0, 0");
		topPanel.add(new JLabel(resourceBundle.getString("store.window.listing")));
		ButtonGroup listingGroup = new ButtonGroup();
		allToggle = new JToggleButton(resourceBundle.getString("store.window.listing.all"));
		// Each toggle passes the listingType it stands for; queryItems maps 1 to 5 to a type
		// filter and adds none for 0.
		allToggle.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				showListing(0);
			}

		});
		topPanel.add(allToggle);
		// The button group keeps exactly one listing toggle pressed.
		listingGroup.add(allToggle);
		elementToggle = new JToggleButton(resourceBundle.getString("store.window.listing.element"));
		elementToggle.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				showListing(1);
			}

		});
		topPanel.add(elementToggle);
		listingGroup.add(elementToggle);
		libraryToggle = new JToggleButton(resourceBundle.getString("store.window.listing.library"));
		libraryToggle.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				showListing(2);
			}

		});
		topPanel.add(libraryToggle);
		listingGroup.add(libraryToggle);
		plotToggle = new JToggleButton(resourceBundle.getString("store.window.listing.plot"));
		plotToggle.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				showListing(3);
			}

		});
		topPanel.add(plotToggle);
		listingGroup.add(plotToggle);
		themeToggle = new JToggleButton(resourceBundle.getString("store.window.listing.theme"));
		themeToggle.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				showListing(4);
			}

		});
		topPanel.add(themeToggle);
		listingGroup.add(themeToggle);
		pluginToggle = new JToggleButton(resourceBundle.getString("store.window.listing.plugin"));
		pluginToggle.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				showListing(5);
			}

		});
		topPanel.add(pluginToggle);
		listingGroup.add(pluginToggle);

		searchField = new SearchField();
		searchField.setColumns(15);
		searchField.setPlaceholder(resourceBundle.getString("store.window.filter.tips"));
		searchField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Trimmed and lower-cased, so a blank box clears the keyword. A search starts
				// again at offset 0 with reset true, which refetches the count and rebuilds the
				// page combo.
				searchText = searchField.getText().trim().toLowerCase();
				offset = 0;
				loadItems(null, true);
			}

		});
		cont.add(searchField, "1, 0");
		itemScrollPane = new JScrollPane();
		cont.add(itemScrollPane, "0, 1, 1, 1");

		JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		cont.add(statusPanel, "0, 2");
		progressBar = new JProgressBar();
		progressBar.setPreferredSize(new Dimension(200, 20));
		statusPanel.add(progressBar);
		statusPanel.add(Box.createHorizontalStrut(10));
		statusLabel = new JLabel();
		statusPanel.add(statusLabel);

		JPanel paginationPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		cont.add(paginationPanel, "1, 2");
		prevButton = new JButton(resourceBundle.getString("store.window.pagination.prev"));
		prevButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Ignored while code is setting the page combo.
				if (!updatingPage) {
					// One page back. The button is enabled only while offset is above 0, so the
					// offset never goes below zero.
					offset -= pageSize;
					// The flag is raised around setSelectedIndex, because that call fires the
					// combo's action listener, which would otherwise load the same page a second
					// time.
					updatingPage = true;
					// For example, pageSize 5 and offset 10 select index 2, shown as page 3.
					pageComboBox.setSelectedIndex(offset / pageSize);
					updatingPage = false;
					// reset false keeps the count and the page entries already in the combo.
					loadItems(null, false);
				}
			}

		});
		paginationPanel.add(prevButton);
		paginationPanel.add(Box.createHorizontalStrut(5));
		pageComboBox = new JComboBox();
		// Holds page 1 alone until the first reset load fills in the real page count.
		pageComboBox.addItem(1);
		pageComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				if (!updatingPage) {
					// A chosen page sets the offset directly: index 3 with pageSize 5 gives offset
					// 15.
					offset = pageComboBox.getSelectedIndex() * pageSize;
					loadItems(null, false);
				}
			}

		});
		paginationPanel.add(pageComboBox);
		paginationPanel.add(Box.createHorizontalStrut(5));
		nextButton = new JButton(resourceBundle.getString("store.window.pagination.next"));
		nextButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				if (!updatingPage) {
					// The button is enabled only while offset + pageSize < totalCount, so the new
					// offset still points inside the list.
					offset += pageSize;
					updatingPage = true;
					pageComboBox.setSelectedIndex(offset / pageSize);
					updatingPage = false;
					loadItems(null, false);
				}
			}

		});
		paginationPanel.add(nextButton);

		// Resize the window and locate it in the position related to the main frame
		this.setPreferredSize(new Dimension(960, 800));
		this.pack();
		this.setLocationRelativeTo(MainApp.mainFrame);
	}

	/**
	 * Select a listing type.
	 * 
	 * @param listing
	 *            Type of itens
	 */
	public void showListing(int listing) {
		// No item id, so the whole listing is fetched.
		showListing(listing, null);
	}

	/**
	 * Select a listing type and focus in an item.
	 * 
	 * @param listing
	 *            Type of items
	 * @param itemId
	 *            Id of the focused item
	 */
	public void showListing(int listing, String itemId) {
		// Presses the matching toggle; setSelected fires no action event, so this doesn't call
		// showListing again. Any other value presses no toggle and, like 0, adds no type filter.
		switch (listing) {
		case 0:
			allToggle.setSelected(true);
			break;
		case 1:
			elementToggle.setSelected(true);
			break;
		case 2:
			libraryToggle.setSelected(true);
			break;
		case 3:
			plotToggle.setSelected(true);
			break;
		case 4:
			themeToggle.setSelected(true);
			break;
		case 5:
			pluginToggle.setSelected(true);
			break;
		}
		// A new listing always starts at the first page with a freshly fetched count.
		offset = 0;
		this.listingType = listing;
		loadItems(itemId, true);
	}

	/**
	 * Get a specific item by its id.
	 * 
	 * @param itemId
	 *            Item Id to be searched
	 * @return Found store item or null if not found
	 */
	public StoreItem queryItemById(String itemId) {
		// The base address comes from FileUtil.unscramble, with the id parameter appended after
		// it.
		StringBuilder url = new StringBuilder(FileUtil.unscramble("wkko%00hhh1ypmzjv1|pr0lkpmz0njzmf1owo ") + "id=" + itemId);
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities in the store response
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// parse(String) treats its argument as a URI, so the document is fetched from that
			// address on the calling thread.
			Document doc = builderFactory.newDocumentBuilder().parse(url.toString());
			XPathFactory factory = XPathFactory.newInstance();
			XPath xpath = factory.newXPath();
			XPathExpression expr = xpath.compile("//item");
			NodeList nodes = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
			// Only the first item element is used; a reply without one gives null.
			if (nodes.getLength() > 0) {
				return parseItem(nodes.item(0));
			} else {
				return null;
			}
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
			return null;
		}
	}

	/**
	 * Retrieves items from the listing.
	 * 
	 * @param reset
	 *            {@code true} to count total items, {@code false} to keep previous value
	 * @return The list of retrieved items
	 */
	private List<StoreItem> queryItems(boolean reset) {
		return queryItems(null, reset);
	}

	/**
	 * Retrieves items from the listing.
	 * 
	 * @param itemId
	 *            The item id to focus in the listing (if {@code null} list all items)
	 * @param reset
	 *            {@code true} to count total items, {@code false} to keep previous value
	 * @return The list of retrieved items
	 */
	private List<StoreItem> queryItems(String itemId, boolean reset) {
		// Two requests: a count query carrying only the type filter, and a page query with the
		// type, offset, count and an optional id or keyword.
		StringBuilder countUrl = new StringBuilder(FileUtil.unscramble("wkko%00hhh1ypmzjv1|pr0lkpmz0vkzr@|pjqk1owo "));
		StringBuilder url = new StringBuilder(FileUtil.unscramble("wkko%00hhh1ypmzjv1|pr0lkpmz0njzmf1owo "));
		// 0, and any value not listed, adds no type, which gives the all listing.
		switch (listingType) {
		case 1:
			// The page address gets a trailing & because offset follows it, while the count
			// address ends here.
			url.append("type=Element&");
			countUrl.append("type=Element");
			break;
		case 2:
			url.append("type=Library&");
			countUrl.append("type=Library");
			break;
		case 3:
			url.append("type=Plot&");
			countUrl.append("type=Plot");
			break;
		case 4:
			url.append("type=Theme&");
			countUrl.append("type=Theme");
			break;
		case 5:
			url.append("type=Plugin&");
			countUrl.append("type=Plugin");
			break;
		}
		// For listingType 3 on the second page of five, the page query ends in
		// type=Plot&offset=5&count=5.
		url.append("offset=" + offset);
		url.append("&count=" + pageSize);
		if (itemId != null) {
			url.append("&id=" + itemId);
		}
		// The keyword is sent only when no item id is given, URL-encoded as UTF-8.
		if (searchText.length() > 0 && itemId == null) {
			try {
				url.append("&keyword=");
				url.append(URLEncoder.encode(searchText, "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				// UTF-8 is a charset every Java platform must support, so this branch isn't
				// expected to run.
				LOG.error(ex.getMessage(), ex);
			}
		}

		// The count is fetched only on reset. A reply that is not a number, or a null reply, sets
		// the count to 0, which leaves the next button disabled.
		if (reset) {
			try {
				totalCount = Integer.parseInt(UrlAccess.queryURL(countUrl.toString()).trim());
			} catch (NumberFormatException | NullPointerException nfe) {
				nfe.printStackTrace();
				totalCount = 0;
			}
		}

		// An empty list, never null, is returned when the fetch or the parse fails.
		List<StoreItem> items = new ArrayList<StoreItem>();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Do not resolve external entities in the store response
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = factory.newDocumentBuilder().parse(url.toString());
			XPath xpath = XPathFactory.newInstance().newXPath();
			XPathExpression expr = xpath.compile("//item");
			NodeList nodes = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);

			for (int idx = 0; idx < nodes.getLength(); idx++) {
				try {
					// An exception here skips only this item; parseItem catches its own errors, so
					// most bad items still arrive partly filled.
					items.add(parseItem(nodes.item(idx)));
				} catch (Exception ex) {
					LOG.error("Node parsed error, ignored this node.", ex);
				}
			}
		} catch (Exception ex) {
			LOG.error(ex.getMessage(), ex);
		}

		return items;
	}

	/**
	 * Parses one item in the xml returned by store.
	 * 
	 * @param node
	 *            Xml node to be parsed
	 * @return Retrieved download info object
	 */
	private StoreItem parseItem(Node node) {
		// A new XPath for each item, with every expression evaluated relative to the item node.
		XPath xpath = XPathFactory.newInstance().newXPath();
		StoreItem item = null;
		// On any error the item built so far is returned, with the fields after the failing one
		// left unset.
		try {
			item = new StoreItem();
			// The id, the file size and the thumbnail sizes go through Integer.parseInt, so an
			// empty or non-numeric value throws and ends the parse at that field.
			item.setId(Integer.parseInt((String) xpath.compile("id/text()").evaluate(node, XPathConstants.STRING)));
			item.setCategory((String) xpath.compile("type/text()").evaluate(node, XPathConstants.STRING));
			item.setTitle((String) xpath.compile("title/text()").evaluate(node, XPathConstants.STRING));
			item.setVersion((String) xpath.compile("version/text()").evaluate(node, XPathConstants.STRING));
			item.setUpdate((String) xpath.compile("update/text()").evaluate(node, XPathConstants.STRING));
			// NUMBER evaluation gives a Double, which is NaN when the element is missing or not
			// numeric.
			item.setCompatibilityVersion((Double) xpath.compile("compatibility/version/text()").evaluate(
					node, XPathConstants.NUMBER));
			item.setCompatibilityLabel((String) xpath.compile("compatibility/label/text()").evaluate(node,
					XPathConstants.STRING));
			item.setDescription((String) xpath.compile("description/text()").evaluate(node, XPathConstants.STRING));
			NodeList nodeList = (NodeList) xpath.compile("tags/tag/text()").evaluate(node, XPathConstants.NODESET);
			for (int idx = 0; idx < nodeList.getLength(); idx++) {
				item.addTag(nodeList.item(idx).getNodeValue());
			}
			item.setFileUrl((String) xpath.compile("file/url/text()").evaluate(node, XPathConstants.STRING));
			item.setFileSize(Integer.parseInt((String) xpath.compile("file/size/text()").evaluate(node,
					XPathConstants.STRING)));
			item.setThumbnailUrl((String) xpath.compile("thumbnail/url/text()").evaluate(node, XPathConstants.STRING));
			item.setThumbnailWidth(Integer.parseInt((String) xpath.compile("thumbnail/width/text()").evaluate(node,
					XPathConstants.STRING)));
			item.setThumbnailHeight(Integer.parseInt((String) xpath.compile("thumbnail/height/text()").evaluate(
					node, XPathConstants.STRING)));
			item.setPreviewUrl((String) xpath.compile("preview/url/text()").evaluate(node, XPathConstants.STRING));
			item.setPrice((Double) xpath.compile("purchase/price/text()").evaluate(node, XPathConstants.NUMBER));
			// A missing price is NaN, and NaN > 0 is false, so such an item gets no purchase
			// address or licence, just like a price of 0.
			if (item.getPrice() > 0) {
				// The purchase address is another unscrambled base followed by the numeric id.
				item.setPurchaseUrl(FileUtil.unscramble("wkko%00hhh1ypmzjv1|pr0lkpmz0}jf1owo v{\"") + item.getId());
				item.setLicense((String) xpath.compile("purchase/desc/text()").evaluate(node, XPathConstants.STRING));
			}
			// The raw node is kept so that a plugin download can read its pluginId later.
			item.setSourceNode(node);
		} catch (Exception ex) {
			LOG.error("Error when parsing xml node to store item.", ex);
		}
		return item;
	}

	/**
	 * Creates a component for all elements in the listing.
	 * 
	 * @param listing
	 *            The list of elements to show
	 * @return The resulting component
	 */
	private JComponent createItemList(List<StoreItem> listing) {
		// One bordered card per item. A card that fails to build, for example because of an
		// unreadable thumbnail, is logged and left out, and the status line then counts only the
		// cards that were built.
		JPanel elementList = new EmptyStorePanel();
		for (final StoreItem item : listing) {
			try {
				AntiAliasedPanel panel = new AntiAliasedPanel();
				panel.setOpaque(true);
				panel.setBackground(Color.white);
				// Columns hold the thumbnail, the labels, the values, the description and the
				// buttons. The first and last rows fill, so the five label rows sit centred
				// between them.
				TableLayout layout = new TableLayout(new double[][] {
						{ TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL,
								TableLayout.PREFERRED },
						{ TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
								TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL } });
				layout.setHGap(5);
				layout.setVGap(5);
				panel.setLayout(layout);
				panel.setBorder(BorderFactory.createEtchedBorder());

				// The thumbnail is fetched synchronously; this method runs on loadItems' worker
				// thread, not on the event thread.
				BufferedImage originalThumb = ImageIO.read(new URL(item.getThumbnailUrl()));
				JLabel thumbLabel = new JLabel(new ImageIcon(ImageUtil.getScaledImage(originalThumb, 200, 200)));
				thumbLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				thumbLabel.setToolTipText(resourceBundle.getString("store.window.item.thumb.tip"));
				thumbLabel.addMouseListener(new MouseAdapter() {

					public void mouseClicked(MouseEvent arg0) {
						try {
							// Clicking the thumbnail opens an address made from another
							// unscrambled base and the item id.
							UrlAccess.openURL(FileUtil.unscramble("wkko%00hhh1ypmzjv1|pr0lkpmz0ivzh1owo v{\"") + item.getId());
						} catch (Exception ex) {
							LOG.error(ex.getMessage(), ex);
						}
					}

				});
				// The thumbnail spans rows 0 to 6 of the first column.
				panel.add(thumbLabel, "0, 0, 0, 6");

				panel.add(new JLabel(resourceBundle.getString("store.window.item.type")), "1, 1, R, C");
				panel.add(new JLabel(resourceBundle.getString("store.window.item.version")), "1, 2, R, C");
				panel.add(new JLabel(resourceBundle.getString("store.window.item.size")), "1, 3, R, C");
				panel.add(new JLabel(resourceBundle.getString("store.window.item.last.update")), "1, 4, R, C");
				panel.add(new JLabel(resourceBundle.getString("store.window.item.required.foreui")), "1, 5, R, C");
				panel.add(new JLabel(item.getCategory()), "2, 1, L, C");
				panel.add(new JLabel(item.getVersion()), "2, 2, L, C");
				// Integer division: 1536 bytes shows as 1 KB, and anything under 1024 shows as 0
				// KB.
				int nKb = item.getFileSize() / 1024;
				panel.add(new JLabel(nKb + " KB"), "2, 3, L, C");
				panel.add(new JLabel(item.getUpdate()), "2, 4, L, C");
				panel.add(new JLabel(item.getCompatibilityLabel()), "2, 5, L, C");

				// The title, description and tags are put into the HTML as they are, and a licence
				// paragraph is added only when the item has a licence.
				StringBuilder sb = new StringBuilder();
				sb.append("<html><h2>");
				sb.append(item.getTitle());
				sb.append("</h2><p>");
				sb.append(item.getDescription());
				sb.append("</p><br><p><b>Tags: </b>");
				for (int idx = 0; idx < item.getTags().size(); idx++) {
					if (idx > 0) {
						sb.append(", ");
					}
					sb.append(item.getTags().get(idx));
				}
				if (item.getLicense() != null) {
					sb.append("<p><br><b>Licensing:</b><br>");
					sb.append(item.getLicense());
					sb.append("</p>");
				}
				sb.append("</p></html>");
				JLabel descriptionLabel = new JLabel(sb.toString());
				descriptionLabel.setPreferredSize(SwingUtil.getPreferredSize(descriptionLabel.getText(), true, 300));
				panel.add(descriptionLabel, "3, 0, 3, 6");

				JPanel downloadPanel = new JPanel();
				downloadPanel.setOpaque(true);
				downloadPanel.setBackground(Color.white);
				downloadPanel.setPreferredSize(new Dimension(110, 200));
				downloadPanel.setLayout(new BoxLayout(downloadPanel, BoxLayout.PAGE_AXIS));
				panel.add(downloadPanel, "4, 0, 4, 6");
				
				// The button column holds a 40-pixel top gap, then preview, download and, for
				// priced items, buy, each 100 by 70 with 20 pixels between them.
				downloadPanel.add(Box.createVerticalStrut(40));
				JButton btnPreview = new JButton(resourceBundle.getString("store.window.button.preview"));
				btnPreview.setPreferredSize(new Dimension(100, 70));
				btnPreview.setMinimumSize(new Dimension(100, 70));
				// Minimum, preferred and maximum are equal, so BoxLayout keeps the button at
				// exactly 100 by 70.
				btnPreview.setMaximumSize(new Dimension(100, 70));
				btnPreview.setFont(new Font("Arial", Font.BOLD, 12));
				btnPreview.setVerticalTextPosition(SwingConstants.BOTTOM);
				btnPreview.setHorizontalTextPosition(SwingConstants.CENTER);
				btnPreview.setIcon(GlobalEnv.getImageIcon("preview32.png"));
				btnPreview.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent arg0) {
						try {
							UrlAccess.openURL(item.getPreviewUrl());
						} catch (Exception ex) {
							LOG.error(ex.getMessage(), ex);
						}
					}

				});
				downloadPanel.add(btnPreview);
				downloadPanel.add(Box.createVerticalStrut(20));
				final JButton btnDownload = new JButton(resourceBundle.getString("store.window.button.download"));
				btnDownload.setPreferredSize(new Dimension(100, 70));
				btnDownload.setMinimumSize(new Dimension(100, 70));
				btnDownload.setMaximumSize(new Dimension(100, 70));
				btnDownload.setFont(new Font("Arial", Font.BOLD, 12));
				btnDownload.setVerticalTextPosition(SwingConstants.BOTTOM);
				btnDownload.setHorizontalTextPosition(SwingConstants.CENTER);
				btnDownload.setIcon(GlobalEnv.getImageIcon("download32.png"));
				btnDownload.addActionListener(new ActionListener() {

					public void actionPerformed(ActionEvent arg0) {
						// The download runs only when the item's required version is at or below
						// the running one. A missing compatibility value is NaN, and NaN <= x is
						// false, so such items always get the warning instead.
						if (item.getCompatibilityVersion() <= GlobalEnv.getActualVersionNumber()) {
							// The loading icon stays until the listener sees position >= range,
							// which downloadItem reports as 1 of 1 when its thread ends, whether
							// or not the install worked.
							btnDownload.setIcon(GlobalEnv.getImageIcon("loading32.gif"));
							downloadItem(item, new DownloadProgressListener() {

								@Override
								public void progressChanged(int position, int range) {
									if (position >= range) {
										btnDownload.setIcon(GlobalEnv.getImageIcon("download32.png"));
										// On completion, a request with the item id goes to
										// another unscrambled address, and its reply is not used.
										UrlAccess.queryURL(FileUtil.unscramble("wkko%00hhh1ypmzjv1|pr0lkpmz0{s|pjqkzm1owo v{\"")
												+ item.getId());
									}
								}

							});
						} else {
							JOptionPane.showMessageDialog(StoreFrame.this,
									resourceBundle.getString("store.window.higher.version.needed"),
									resourceBundle.getString("store.window.higher.version.needed.title"),
									JOptionPane.WARNING_MESSAGE);
						}
					}

				});
				downloadPanel.add(btnDownload);
				// Buy appears only for items that parseItem gave a purchase address.
				if (item.getPurchaseUrl() != null) {
					downloadPanel.add(Box.createVerticalStrut(20));
					JButton btnBuy = new JButton(resourceBundle.getString("store.window.button.buy"));
					btnBuy.setPreferredSize(new Dimension(100, 70));
					btnBuy.setMinimumSize(new Dimension(100, 70));
					btnBuy.setMaximumSize(new Dimension(100, 70));
					btnBuy.setFont(new Font("Arial", Font.BOLD, 12));
					btnBuy.setVerticalTextPosition(SwingConstants.BOTTOM);
					btnBuy.setHorizontalTextPosition(SwingConstants.CENTER);
					btnBuy.setIcon(GlobalEnv.getImageIcon("cart32.png"));
					btnBuy.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent arg0) {
							try {
								UrlAccess.openURL(item.getPurchaseUrl());
							} catch (Exception ex) {
								LOG.error(ex.getMessage(), ex);
							}
						}

					});
					downloadPanel.add(btnBuy);
				}

				elementList.add(panel);
			} catch (Exception ex) {
				LOG.error(ex.getMessage(), ex);
			}
		}

		return elementList;
	}

	/**
	 * Disables the pagination controls.
	 */
	private void disableControls() {
		// Called before each load, so that no paging click can start a second load while one is
		// running.
		pageComboBox.setEnabled(false);
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
	}

	/**
	 * Refresh the pagination controls.
	 */
	private void updateControls() {
		// The combo is always enabled again. Prev needs offset above 0, and next needs another
		// page: offset 10, size 5 and total 15 give 15 < 15, false, so next stays off.
		pageComboBox.setEnabled(true);
		prevButton.setEnabled(offset > 0);
		nextButton.setEnabled(offset + pageSize < totalCount);
	}

	/**
	 * Loads the items from the current listing configuration.
	 * 
	 * @param itemId
	 *            The item id to focus in (set {@code null} to list all items for the listing
	 * @param reset
	 *            {@code true} to recalculate total items, {@code false} to keep previous count
	 */
	private void loadItems(final String itemId, final boolean reset) {
		// The status and progress change on the calling thread before the work moves off it.
		this.statusLabel.setText(resourceBundle.getString("store.window.info.loading"));
		progressBar.setIndeterminate(true);
		disableControls();

		// The network fetch and the card building run off the event thread; only the finished
		// component is handed back through invokeLater.
		ThreadUtil.invokeInNonEDT(new Runnable() {

			public void run() {
				LOG.info("Querying items from store...");
				// items and totalCount are written here on the worker thread and read by the
				// invokeLater block that follows.
				items = queryItems(itemId, reset);
				LOG.info(items.size() + "/" + totalCount + " store items found.");
				final JComponent itemCont = createItemList(items);

				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						// Only reset loads rebuild the page combo, and updatingPage stops
						// removeAllItems and addItem from firing page loads. For example, a total
						// of 12 with size 5 gives ceil(2.4) = 3 pages, entries 1 to 3; a total of
						// 0 still leaves page 1.
						if (reset) {
							updatingPage = true;
							int pageCount = (int) Math.ceil((double) totalCount / pageSize);
							pageComboBox.removeAllItems();
							pageComboBox.addItem(1);
							for (int pageIdx = 2; pageIdx <= pageCount; pageIdx++) {
								pageComboBox.addItem(pageIdx);
							}
							updatingPage = false;
						}
						updateControls();
						// The new card list replaces the old one in the scroll pane; revalidate
						// and repaint make it show at once.
						itemScrollPane.setViewportView(itemCont);
						itemScrollPane.revalidate();
						itemScrollPane.repaint();
						progressBar.setIndeterminate(false);
						// __count__ in the bundle text is replaced by the number of cards actually
						// built.
						statusLabel.setText(resourceBundle.getString("store.window.info.listing").replaceFirst(
								"__count__", String.valueOf(itemCont.getComponentCount())));
					}

				});
			}

		});
	}

	/**
	 * Download a store item to the correct location.
	 * 
	 * @param item
	 *            The store item to be downloaded
	 * @param progressListener
	 *            Progress listener to handle download completion
	 */
	public void downloadItem(final StoreItem item, final DownloadProgressListener progressListener) {
		// The category and the file address are read before the worker thread starts.
		final String type = item.getCategory();
		final String url = item.getFileUrl();
		ThreadUtil.invokeInNonEDT(new Runnable() {

			public void run() {
				try {
					// The download goes to a new temp file, which is deleted after the installer
					// has copied or unpacked it.
					File temp = File.createTempFile("res", ".tmp");
					// If the download reports failure, nothing is installed, but the listener is
					// still told that the task has finished.
					if (UrlAccess.downloadFile(url, temp)) {
						if ("Element".equalsIgnoreCase(type)) {
							installElement(temp, StyleUtils.getFileName(url));
						} else if ("Library".equalsIgnoreCase(type)) {
							String fileName = StyleUtils.getFileName(url);
							// Drops the last four characters, so "icons.zip" becomes "icons", the
							// folder the library is unpacked into.
							String libName = fileName.substring(0, fileName.length() - 4);// strip the extension
							installLibrary(temp, libName);
						} else if ("Plot".equalsIgnoreCase(type)) {
							installPlot(temp, StyleUtils.getFileName(url));
						} else if ("Theme".equalsIgnoreCase(type)) {
							installTheme(temp, StyleUtils.getFileName(url));
					} else if ("Plugin".equalsIgnoreCase(type)) {
						ProgressWindow.setIndeterminate(false);
						// Plugins need the pluginId from the stored XML node and a numeric
						// version. Double.parseDouble throws on a non-numeric version, which is
						// logged, and the install is skipped.
						String pluginId = (String) XPathFactory.newInstance().newXPath()
							.compile("specific/pluginId/text()").evaluate(item.getSourceNode(), XPathConstants.STRING);
						double version = Double.parseDouble(item.getVersion());
						// Repeats the button's version test, since downloadItem is public; an item
						// needing a newer version is refused with an error dialog.
						if (GlobalEnv.getActualVersionNumber() < item.getCompatibilityVersion()) {
							JOptionPane.showMessageDialog(StoreFrame.this,
									resourceBundle.getString("store.window.higher.version.needed"),
									resourceBundle.getString("store.window.higher.version.needed.title"),
									JOptionPane.ERROR_MESSAGE);
						} else {
							installPlugin(temp, StyleUtils.getFileName(url), pluginId, version,
									item.getUpdate());
							}
						}
					}
					temp.delete();
				} catch (Exception ex) {
					LOG.error(ex.getMessage(), ex);
				}
				// Always reports 1 of 1, after success and failure alike, so the caller can reset
				// its buttons.
				if (progressListener != null) {
					progressListener.progressChanged(1, 1);
				}
			}

		});
	}

	/**
	 * Install a plot downloaded from store.
	 * 
	 * @param temp
	 *            Local temp file
	 * @param fileName
	 *            File name
	 */
	private void installPlot(File temp, String fileName) {
		// The file name comes from the download address. A name that would resolve outside the
		// user plot folder, for example one that climbs out with "..", is logged and refused.
		File target = new File(GlobalEnv.getUserPlotPath(), fileName);
		if (!isInsideFolder(new File(GlobalEnv.getUserPlotPath(), "."), target)) {
			LOG.error("Invalid file name for plot: " + fileName);
			return;
		}
		String targetPath = target.getAbsolutePath();
		boolean doCopy = false;
		// On a clash the user picks one of three radio buttons, with keep-local selected first.
		// Cancel, or closing the dialog, leaves doCopy false, so nothing is written.
		if (target.exists()) {
			JRadioButton keepLocalRadio = new JRadioButton(
					resourceBundle.getString("community.view.list.download.plot.exist.rename.old"));
			JRadioButton renameRemoteRadio = new JRadioButton(
					resourceBundle.getString("community.view.list.download.plot.exist.rename.new"));
			JRadioButton overwriteLocalRadio = new JRadioButton(
					resourceBundle.getString("community.view.list.download.plot.exist.overwrite"));
			ButtonGroup group = new ButtonGroup();
			group.add(keepLocalRadio);
			group.add(renameRemoteRadio);
			group.add(overwriteLocalRadio);
			keepLocalRadio.setSelected(true);
			if (JOptionPane.showOptionDialog(
					this,
					new Object[] {
							resourceBundle.getString("community.view.list.download.plot.exist.message").replaceFirst(
									"__file__", fileName), keepLocalRadio, renameRemoteRadio, overwriteLocalRadio },
					resourceBundle.getString("community.view.list.download.plot.exist.title"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
				// Keep local: the existing file is moved aside to name_<millis>.4ui, and the
				// download then takes the original name.
				if (keepLocalRadio.isSelected()) {
					String id = FileUtil.getBaseName(target) + "_" + System.currentTimeMillis() + ".4ui";
					target.renameTo(new File(GlobalEnv.getUserPlotPath(), id));
				} else if (renameRemoteRadio.isSelected()) {
					String id = FileUtil.getBaseName(target) + "_" + System.currentTimeMillis() + ".4ui";
					File targetFile = new File(GlobalEnv.getUserPlotPath(), id);
					targetPath = targetFile.getAbsolutePath();
				}
				// Overwrite leaves targetPath unchanged, so the copy replaces the local file.
				doCopy = true;
			}
		} else {
			doCopy = true;
		}

		if (doCopy) {
			FileUtil.copyFile(temp.getAbsolutePath(), targetPath);
			// A Yes opens the copied plot in a new tab, loaded on another worker thread.
			if (0 == JOptionPane.showConfirmDialog(this,
					resourceBundle.getString("community.view.list.download.plot.done.message"),
					resourceBundle.getString("community.view.list.download.plot.done.title"),
					JOptionPane.YES_NO_OPTION)) {
				final File plotFile = new File(targetPath);
				ThreadUtil.invokeInNonEDT(new Runnable() {

					public void run() {
						ProgressWindow.setIndeterminate(true);
						Plot plot = PlotStorage.loadPlot(plotFile);
						// A plot that fails to load, giving null, is not opened and nothing is
						// reported.
						if (plot != null) {
							MainApp.mainFrame.addPlotTab(plot);
						}
						ProgressWindow.setIndeterminate(false);
					}

				});
			}
		}
	}

	/**
	 * Install an element downloaded from store.
	 * 
	 * @param temp
	 *            Local temp file
	 * @param fileName
	 *            File name
	 */
	private void installElement(File temp, String fileName) {
		// The same containment test as for plots, against the user customise folder.
		File target = new File(GlobalEnv.getUserCustomizePath(), fileName);
		if (!isInsideFolder(new File(GlobalEnv.getUserCustomizePath(), "."), target)) {
			LOG.error("Invalid file name for element: " + fileName);
			return;
		}
		String targetPath = target.getAbsolutePath();
		boolean overwrite = false;
		boolean doCopy = false;
		if (target.exists()) {
			JRadioButton keepLocalRadio = new JRadioButton(
					resourceBundle.getString("community.view.list.download.element.exist.rename.old"));
			JRadioButton renameRemoteRadio = new JRadioButton(
					resourceBundle.getString("community.view.list.download.element.exist.rename.new"));
			JRadioButton overwriteLocalRadio = new JRadioButton(
					resourceBundle.getString("community.view.list.download.element.exist.overwrite"));
			ButtonGroup group = new ButtonGroup();
			group.add(keepLocalRadio);
			group.add(renameRemoteRadio);
			group.add(overwriteLocalRadio);
			keepLocalRadio.setSelected(true);
			if (JOptionPane.showOptionDialog(
					this,
					new Object[] {
							resourceBundle.getString("community.view.list.download.element.exist.message").replaceFirst(
									"__file__", fileName), keepLocalRadio, renameRemoteRadio, overwriteLocalRadio },
					resourceBundle.getString("community.view.list.download.element.exist.title"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
				// Keep local also gives the object that PlotStorage.findPlotByPath returns for the
				// old path the renamed file's path.
				if (keepLocalRadio.isSelected()) {
					// Rename the local file and change the index of its parsed pieces
					String id = FileUtil.getBaseName(target) + "_" + System.currentTimeMillis() + ".fce";
					File targetFile = new File(GlobalEnv.getUserCustomizePath(), id);
					target.renameTo(targetFile);
					PlotStorage.setPlotPath(PlotStorage.findPlotByPath(targetPath), targetFile.getAbsolutePath());
				} else if (renameRemoteRadio.isSelected()) {
					// Rename the remote file and download it
					String id = FileUtil.getBaseName(target) + "_" + System.currentTimeMillis() + ".fce";
					File targetFile = new File(GlobalEnv.getUserCustomizePath(), id);
					targetPath = targetFile.getAbsolutePath();
				} else {
					// Overwrite is remembered, because it decides below whether the file is loaded
					// again.
					overwrite = true;
				}
				doCopy = true;
			}
		} else {
			doCopy = true;
		}
		if (doCopy) {
			FileUtil.copyFile(temp.getAbsolutePath(), targetPath);
			// The file is loaded into FceManager unless this was an overwrite of one that
			// PlotStorage knows and FceManager already lists; only in that case is it not loaded a
			// second time.
			if (!overwrite || PlotStorage.findPlotByPath(targetPath) == null
					|| !FceManager.getInstance().isFceListed(PlotStorage.findPlotByPath(targetPath))) {
				FceManager.getInstance().loadFromFile(new File(targetPath));
			}
			JOptionPane.showMessageDialog(this,
					resourceBundle.getString("community.view.list.download.element.done.message"),
					resourceBundle.getString("community.view.list.download.element.done.title"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Install a library downloaded from store.
	 * 
	 * @param temp
	 *            Local temp file
	 * @param libraryName
	 *            Library name
	 */
	private void installLibrary(File temp, String libraryName) {
		// Here the name is a folder, checked the same way against the user customise folder.
		File target = new File(GlobalEnv.getUserCustomizePath(), libraryName);
		if (!isInsideFolder(new File(GlobalEnv.getUserCustomizePath(), "."), target)) {
			LOG.error("Invalid library name: " + libraryName);
			return;
		}
		String targetPath = target.getAbsolutePath();
		boolean overwrite = false;
		boolean doCopy = false;
		if (target.exists()) {
			JRadioButton keepLocalRadio = new JRadioButton(
					resourceBundle.getString("community.view.list.download.library.exist.rename.old"));
			JRadioButton renameRemoteRadio = new JRadioButton(
					resourceBundle.getString("community.view.list.download.library.exist.rename.new"));
			JRadioButton overwriteLocalRadio = new JRadioButton(
					resourceBundle.getString("community.view.list.download.library.exist.overwrite"));
			ButtonGroup group = new ButtonGroup();
			group.add(keepLocalRadio);
			group.add(renameRemoteRadio);
			group.add(overwriteLocalRadio);
			keepLocalRadio.setSelected(true);
			if (JOptionPane.showOptionDialog(
					this,
					new Object[] {
							resourceBundle.getString("community.view.list.download.library.exist.message").replaceFirst(
									"__folder__", libraryName), keepLocalRadio, renameRemoteRadio,
							overwriteLocalRadio },
					resourceBundle.getString("community.view.list.download.library.exist.title"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, null, null) == JOptionPane.OK_OPTION) {
				// Keep local: each file's PlotStorage entry is first given its path inside the new
				// folder name_<millis>, and then the folder itself is renamed.
				if (keepLocalRadio.isSelected()) {
					// Add a new timestamp suffix to the local collection and its files
					String id = libraryName + "_" + System.currentTimeMillis();
					File targetFile = new File(GlobalEnv.getUserCustomizePath(), id);
					for (File childFile : PatchUtil.getFilesInDir(target)) {
						if (childFile.exists()) {
							File newChild = new File(targetFile, childFile.getName());
							PlotStorage.setPlotPath(PlotStorage.findPlotByPath(childFile.getAbsolutePath()),
									newChild.getAbsolutePath());
						}
					}
					target.renameTo(targetFile);
				} else if (renameRemoteRadio.isSelected()) {
					// Add a new timestamp suffix to the remote collection and its files
					String id = libraryName + "_" + System.currentTimeMillis();
					File targetFile = new File(GlobalEnv.getUserCustomizePath(), id);
					targetPath = targetFile.getAbsolutePath();
				} else {
					overwrite = true;
				}
				doCopy = true;
			}
		} else {
			doCopy = true;
		}
		if (doCopy) {
			File targetFile = new File(targetPath);
			// mkdirs makes the folder, which on an overwrite may already exist. The zip is
			// unpacked into it, and each file PatchUtil.getFilesInDir returns is loaded under the
			// same skip rule as elements, file by file.
			targetFile.mkdirs();
			ZipUtil.unzip(temp, targetFile);
			for (File childFile : PatchUtil.getFilesInDir(targetFile)) {
				if (!overwrite || PlotStorage.findPlotByPath(childFile.getAbsolutePath()) == null
						|| !FceManager.getInstance().isFceListed(
								PlotStorage.findPlotByPath(childFile.getAbsolutePath()))) {
					FceManager.getInstance().loadFromFile(childFile);
				}
			}
			JOptionPane.showMessageDialog(this,
					resourceBundle.getString("community.view.list.download.library.done.message"),
					resourceBundle.getString("community.view.list.download.library.done.title"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Checks whether a file lies inside a folder.
	 * 
	 * @param folder
	 *            The folder
	 * @param file
	 *            The file to check
	 * @return {@code true} if the file is located below the folder
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			// getCanonicalPath removes "." and ".." segments from both sides before they are
			// compared.
			String base = folder.getCanonicalPath();
			// The trailing separator keeps out a sibling with the same prefix: with base /u/plots,
			// /u/plotsX/a would otherwise pass. It also means the folder itself, from an empty
			// name, does not count as inside.
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException ex) {
			// An I/O error while resolving a path counts as outside.
			LOG.error(ex.getMessage(), ex);
			return false;
		}
	}

	/**
	 * Installs a downloaded theme.
	 * 
	 * @param temp
	 *            Local temp file
	 * @param fileName
	 *            File name
	 */
	private void installTheme(File temp, String fileName) {
		// UITheme.importUITheme does the work; when it returns false, no message is shown here.
		if (UITheme.importUITheme(temp, fileName)) {
			JOptionPane.showMessageDialog(MainApp.mainFrame,
					resourceBundle.getString("store.window.download.theme.ok.message"),
					resourceBundle.getString("store.window.download.theme.ok.title"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Installs a downloaded plugin.
	 * 
	 * @param temp
	 *            Local temp file
	 * @param fileName
	 *            File name
	 * @param pluginId
	 *            Plugin Id
	 * @param version
	 *            Plugin version
	 * @param date
	 *            Publication date
	 */
	private void installPlugin(File temp, String fileName, String pluginId, double version, String date) {

		// 0 shows the success message and 1 the success message keyed for a restart; any other
		// value shows the failure message, all as information dialogs over the main frame.
		int installResult = PluginManager.getInstance().installPlugin(temp, fileName, pluginId, version, date);

		if (installResult == 0) {

			JOptionPane.showMessageDialog(MainApp.mainFrame,
					resourceBundle.getString("store.window.plugin.install.ok.message"),
					resourceBundle.getString("store.window.plugin.install.ok.title"),
					JOptionPane.INFORMATION_MESSAGE);
		} else if (installResult == 1) {
			JOptionPane.showMessageDialog(
					MainApp.mainFrame,
					resourceBundle.getString("store.window.plugin.install.ok.need.restart.message"),
					resourceBundle.getString("store.window.plugin.install.ok.title"),
					JOptionPane.INFORMATION_MESSAGE);

		} else {
			JOptionPane.showMessageDialog(MainApp.mainFrame,
					resourceBundle.getString("store.window.plugin.install.ko.message"),
					resourceBundle.getString("store.window.plugin.install.ko.title"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
