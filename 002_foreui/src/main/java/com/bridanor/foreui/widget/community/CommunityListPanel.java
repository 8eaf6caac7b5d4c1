/*
 * Shows one page of community resources as cards in a vertical list, with page navigation above
 * it. reload() puts a loading label in the list and then, from a later event-queue task, asks
 * CommunityWindow for the resource count. That callback runs updatePageControls and requests the
 * views for the current page, and the second callback builds the cards in loadResults. The
 * previous, next and page-combo controls all go through the combo's listener (actionPerformed),
 * which stores the selected index in currentPage and calls reload. currentPage is the state shared
 * by every step.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.controls.BrowserLauncher;
import com.bridanor.foreui.widget.controls.CardPanel;
import com.bridanor.foreui.widget.controls.HtmlPane;
import com.bridanor.foreui.widget.controls.LinkButton;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redstone.xmlrpc.XmlRpcArray;
import redstone.xmlrpc.XmlRpcStruct;

/**
 * The page listing community resources.
 */
public class CommunityListPanel extends JPanel implements Reloadable,
		ActionListener {
	private static final long serialVersionUID = 1L;

	/** Logger */
	private static final Log LOG = LogFactory.getLog(UploadPanel.class);

	/** Localization bundle */
	private static final ResourceBundle messages = AppResources
			.getResourceBundle();

	/** The loading icon */
	private static final JLabel loadingLabel = new JLabel(AppResources
			.getIcon("loading_big.gif"));

	/** The page information label */
	private JLabel infoLabel;

	/** The previous page button */
	private JButton previousButton;

	/** The page selection combo */
	private JComboBox pageSelector;

	/** The next page button */
	private JButton nextButton;

	/** The panel for displaying the list items */
	private JPanel listPanel;

	/** The current page */
	private int currentPage = 0;

	/** Configures the loading label */
	static {
		// The single static label is shared by every instance, and a Swing component has only one
		// parent, so adding it to one list removes it from any other. The huge maximum size lets
		// BoxLayout stretch it across the list, and the centre alignments then keep the icon in
		// the middle.
		loadingLabel.setBorder(null);
		loadingLabel.setMaximumSize(new Dimension(65535, 65535));
		loadingLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		loadingLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
	}

	/**
	 * The default constructor.
	 */
	public CommunityListPanel() {
		// The navigation strip goes north and the card list fills the centre.
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

		JPanel layerPanel = createNavigationPanel();
		this.add(layerPanel, BorderLayout.NORTH);

		layerPanel = createListPanel();
		this.add(layerPanel, BorderLayout.CENTER);
	}

	/**
	 * Fires whenever the combo selection changes, including the setSelectedIndex calls made by the
	 * previous and next buttons. getSelectedIndex returns -1 when nothing is selected, so the
	 * index is clamped to 0 before reloading.
	 */
	public void actionPerformed(ActionEvent e) {
		this.currentPage = this.pageSelector.getSelectedIndex();
		if (currentPage < 0) {
			currentPage = 0;
		}
		this.reload();
	}

	/**
	 * Creates the navigation panel.
	 * 
	 * @return The navigation panel
	 */
	private JPanel createNavigationPanel() {
		JPanel panel = new JPanel(new BorderLayout());

		// The information label
		this.infoLabel = new JLabel(AppResources.getIcon("info16.png"));
		this.infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
		panel.add(this.infoLabel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(buttonPanel, BorderLayout.EAST);

		// The previous page button
		this.previousButton = new JButton(messages
				.getString("community.view.list.previous.page"));
		// Only moves the combo back one index; the combo's listener then updates currentPage and
		// reloads. On page 0 nothing happens.
		this.previousButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (CommunityListPanel.this.currentPage > 0) {
					CommunityListPanel.this.pageSelector
							.setSelectedIndex(CommunityListPanel.this.currentPage - 1);
				}
			}
		});
		buttonPanel.add(this.previousButton);

		buttonPanel.add(new JLabel(
				messages.getString("community.view.list.page")));

		// The page selection combo
		this.pageSelector = new JComboBox(new Object[] { 1 });
		this.pageSelector.addActionListener(this);
		buttonPanel.add(this.pageSelector);

		// The next page button
		this.nextButton = new JButton(messages
				.getString("community.view.list.next.page"));
		this.nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Calculate the page count
				int resourceCount = CommunityWindow.getInstance()
						.getResourceCount();
				int resultsPerPage = SettingsDialog
						.getIntProperty("community.resources.per.page");
				// Uses the count from the last fetch. For example, 45 resources at 20 per page
				// gives ceil(2.25) = 3 pages (indices 0 to 2), so next moves on only while
				// currentPage is below 2.
				int pageCount = (int) Math.ceil(resourceCount
						/ (double) resultsPerPage);

				if (CommunityListPanel.this.currentPage < pageCount - 1) {
					CommunityListPanel.this.pageSelector
							.setSelectedIndex(CommunityListPanel.this.currentPage + 1);
				}
			}
		});
		buttonPanel.add(this.nextButton);

		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
		panel.add(separator, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Creates the panel for displaying resources.
	 * 
	 * @return The resources panel.
	 */
	private JPanel createListPanel() {
		// The only area that reload and loadResults repopulate; PAGE_AXIS stacks the cards top to
		// bottom.
		this.listPanel = new JPanel();
		this.listPanel.setLayout(new BoxLayout(this.listPanel,
				BoxLayout.PAGE_AXIS));
		this.listPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		return this.listPanel;
	}

	/**
	 * Updates the page controls.
	 */
	private void updatePageControls() {
		// Calculate the page count
		int resourceCount = CommunityWindow.getInstance().getResourceCount();
		int resultsPerPage = SettingsDialog
				.getIntProperty("community.resources.per.page");
		int pageCount = (int) Math.ceil(resourceCount
				/ (double) resultsPerPage);

		// Prepare page list
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// Page 1 is always added, so the combo is never empty even when the count is 0. For 3
		// pages the model holds 1, 2, 3: the labels are 1-based and the indices match currentPage.
		model.addElement(1);
		for (int i = 1; i < pageCount; i++) {
			model.addElement(i + 1);
		}

		// The listener is detached while the model and selection are replaced, because these can
		// fire action events that would call reload again and restart the fetch cycle.
		this.pageSelector.removeActionListener(this);
		this.pageSelector.setModel(model);

		// If the count shrank, currentPage falls back to the last page. With 0 pages this gives
		// -1, which the next check raises to 0.
		if (this.currentPage >= pageCount) {
			this.currentPage = pageCount - 1;
		}
		if (this.currentPage < 0) {
			this.currentPage = 0;
		}
		this.pageSelector.setSelectedIndex(this.currentPage);
		this.pageSelector.addActionListener(this);

		// Update page info
		int from = this.currentPage * resultsPerPage + 1;
		int to = (this.currentPage == pageCount - 1) ? (resourceCount) : (this.currentPage
				* resultsPerPage + resultsPerPage);

		// Fills the __from__, __to__ and __total__ placeholders in the localized tip text.
		String infoText = messages.getString("community.view.list.tips")
				.replaceFirst("__from__", String.valueOf(from))
				.replaceFirst("__to__", String.valueOf(to))
				.replaceFirst("__total__", String.valueOf(resourceCount));
		this.infoLabel.setText(infoText);

		// Update buttons
		this.previousButton.setEnabled(this.currentPage > 0);
		this.nextButton.setEnabled(this.currentPage < pageCount - 1);
	}

	/**
	 * Reloads the resources list.
	 */
	public void reload() {
		// The list shows the loading label at once. The fetch is deferred with invokeLater, so
		// this call returns straight after placing the label.
		this.listPanel.removeAll();
		this.listPanel.add(loadingLabel);
		this.listPanel.revalidate();
		this.listPanel.repaint();

		// Try to get the resource count
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Get the resource count
				CommunityWindow.getInstance().fetchResourceCount(
						new ResultCallback() {
							public void onResult(int requestId, int currentId) {
								// Goes on only when currentId is not -1 and is at least requestId;
								// for example, request 4 with current 4 passes and request 5 with
								// current 4 does not. The page controls are updated before the
								// offset is computed, so the offset uses the clamped currentPage.
								if ((currentId != -1) && (currentId >= requestId)) {
									// Update the page index
									CommunityListPanel.this.updatePageControls();

									// Get the current page info
									int resultsPerPage = SettingsDialog
											.getIntProperty("community.resources.per.page");
									// For example, index 2 at 20 per page asks for the views
									// starting at offset 40.
									int offset = CommunityListPanel.this.currentPage
											* resultsPerPage;

									// Fetch the resource views
									CommunityWindow.getInstance()
											.fetchResourceViews(offset,
													resultsPerPage,
													new ResultCallback() {
														public void onResult(
																int requestId,
																int currentId) {
															// Same guard as for the count; the cards are built
															// only after both fetches pass it.
															if ((currentId != -1)
																	&& (currentId >= requestId)) {
																// Show the results
																CommunityListPanel.this
																		.loadResults();
															}
														}
													});
								}
							}
						});
			}
		});
	}

	/**
	 * Loads results from the resource view list.
	 */
	private void loadResults() {
		// Cards are collected here and swapped into listPanel only after the loop. If an exception
		// stops the loop partway, the cards built so far are still shown after the warning dialog.
		List<JComponent> resultComponents = new ArrayList<JComponent>();

		try {
			// Get the results
			XmlRpcArray results = CommunityWindow.getInstance()
					.getResourceViews();
			if (results != null) {
				// Process each result
				for (int i = 0, count = results.size(); i < count; i++) {
					XmlRpcStruct result = results.getStruct(i);

					// Get information of the resource
					final String authorName = result.getString("users_name");
					// An unparsable nid, type or creation time throws, which leaves the loop and
					// goes to the outer handler.
					final int nodeId = Integer.parseInt(result.getString("nid"));
					final String nodeUrl = "http://www.vendor.example/node/"
							+ nodeId;
					final int resourceType = Integer.parseInt(result
							.getString("node_data_field_resource_type_field_resource_type_value"));

					// The creation field is read as seconds and multiplied by 1000 to give the
					// milliseconds that java.util.Date expects.
					long creationTime = 1000l * Long.parseLong(result
							.getString("node_created"));
					String resourceTitle = result.getString("node_title");
					String resourceContent = result
							.getString("node_revisions_body");
					String thumbnailUrl = "http://www.vendor.example/"
							+ result.getString("node_data_field_resource_type_field_thumbnail_value");
					final String filePath = result.getString("node_data_field_resource_type_field_resource_file_value");
					final String fileUrl = "http://www.vendor.example/" + filePath;

					// The comment count defaults to 0 when the field is missing or unparsable, and
					// the exception is swallowed, so a bad count still leaves the card in place.
					int commentCount = 0;
					try {
						commentCount = Integer
								.parseInt(result
										.getString("node_comment_statistics_comment_count"));
					} catch (RuntimeException e) {
					}

					// Load the thumbnail
					BufferedImage sourceImage = ImageIO
							.read(new URL(thumbnailUrl));

					// Create the base component
					JPanel panel = new CardPanel(new BorderLayout(10, 2));
					panel.setOpaque(true);
					panel.setBackground(Color.WHITE);
					panel.setBorder(BorderFactory.createCompoundBorder(
							BorderFactory.createEtchedBorder(), BorderFactory
									.createEmptyBorder(5, 5, 5, 5)));
					resultComponents.add(panel);

					// Create the thumbnail panel
					if (sourceImage != null) {
						// Each side is clamped to between 100 and 150, so a 400x80 image gets a
						// 150x100 box to pass to ImageUtil.scaleToFit. The label's preferred
						// height is then pinned to 150.
						int previewWidth = Math.min(150, sourceImage.getWidth());
						if (previewWidth < 100) {
							previewWidth = 100;
						}
						int previewHeight = Math.min(150, sourceImage.getHeight());
						if (previewHeight < 100) {
							previewHeight = 100;
						}
						sourceImage = ImageUtil
								.scaleToFit(sourceImage, previewWidth,
										previewHeight);
						JLabel thumbnailLabel = new JLabel(
								new ImageIcon(sourceImage));
						thumbnailLabel.setPreferredSize(new Dimension(
								thumbnailLabel.getPreferredSize().width, 150));
						panel.add(thumbnailLabel, BorderLayout.WEST);
					}

					// Create the header panel
					JPanel headerPanel = new JPanel(new BorderLayout());
					headerPanel.setOpaque(false);
					panel.add(headerPanel, BorderLayout.NORTH);

					// Create the header
					JLabel headerLabel = new JLabel(resourceTitle);
					headerLabel.setFont(new Font("Dialog", Font.BOLD, 18));
					headerPanel.add(headerLabel, BorderLayout.CENTER);

					// The create information label
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String timeString = formatter.format(new java.util.Date(
							creationTime));
					JLabel createLabel = new JLabel(messages
							.getString("community.view.list.create")
							.replaceFirst("__author__", authorName)
							.replaceFirst("__time__", timeString));
					createLabel.setFont(new Font("Dialog", Font.PLAIN, 13));
					headerPanel.add(createLabel, BorderLayout.EAST);

					// Prepare resource description
					StringBuilder builder = new StringBuilder();
					// The body text is wrapped in html tags unchanged, so its markup is rendered
					// by the HtmlPane.
					builder.append("<html>");
					builder.append(resourceContent);
					builder.append("</html>");

					// Create the description panel
					HtmlPane descriptionPane = new HtmlPane(builder.toString());
					descriptionPane.setOpaque(true);
					descriptionPane.setBackground(Color.WHITE);
					// The height is capped at 100 and the pane sits in a scroll pane, so long
					// descriptions do not make the card taller.
					descriptionPane.setMaximumSize(new Dimension(65535, 100));

					// Put the description panel into a scroll panel
					JScrollPane descriptionScroll = new JScrollPane(
							descriptionPane);
					descriptionScroll.setBorder(null);
					panel.add(descriptionScroll, BorderLayout.CENTER);

					// Create the footer panel
					JPanel footerPanel = new JPanel(new FlowLayout(
							FlowLayout.RIGHT));
					footerPanel.setOpaque(false);
					panel.add(footerPanel, BorderLayout.SOUTH);

					// Format the comment count
					String commentTip = "";
					// Picks the message form: 0 uses the "none" text, 1 the singular text, and any
					// other value, say 7, replaces __count__ with "7".
					switch (commentCount) {
					case 0:
						commentTip = messages
								.getString("community.view.list.comment.count.none");
						break;

					case 1:
						commentTip = messages
								.getString("community.view.list.comment.count.single");
						break;

					default:
						commentTip = messages.getString(
								"community.view.list.comment.count")
								.replaceFirst("__count__",
										String.valueOf(commentCount));
						break;
					}

					// Create the comment button
					LinkButton commentButton = new LinkButton(commentTip);
					commentButton.setIcon(AppResources.getIcon("comment.png"));
					commentButton.setToolTipText(messages
							.getString("community.view.list.comment.tips"));
					// Opens nodeUrl, which the listener captures as a final local. Failures are
					// only logged, with no dialog.
					commentButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							try {
								BrowserLauncher.openUrl(nodeUrl);
							} catch (Exception ex) {
								LOG.error(ex.getMessage(), ex);
							}
						}
					});
					footerPanel.add(commentButton);

					footerPanel.add(Box.createHorizontalStrut(30));

					// Create the download button
					final LinkButton downloadButton = new LinkButton(messages
							.getString("community.view.list.download"));
					downloadButton.setIcon(AppResources.getIcon("download.png"));
					downloadButton.setToolTipText(messages
							.getString("community.view.list.download.tips"));
					// The icon switches to the small loading animation until the download callback
					// runs. When requestId is at most currentId, the download icon comes back and
					// the counter URL is requested with filePath.
					downloadButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Show loading icon
							downloadButton.setIcon(AppResources
									.getIcon("loading_small.gif"));

							CommunityWindow.getInstance().downloadResource(
									resourceType, fileUrl, new ResultCallback() {
										public void onResult(int requestId,
												int currentId) {
											// Show download icon if completed
											if (requestId <= currentId) {
												downloadButton
														.setIcon(AppResources
																.getIcon("download.png"));

												// Increase the download count
												String requestUrl = "http://www.vendor.example/suite/dlcounter.php?path="
														+ filePath;
												BrowserLauncher
														.requestUrl(requestUrl);
											}
										}
									});
						}
					});
					footerPanel.add(downloadButton);
				}
			}
		} catch (Exception e) {
			// Log exception
			LOG.error(e.getMessage(), e);

			// Show error message
			JOptionPane.showMessageDialog(CommunityWindow.getInstance(), e
					.getMessage(), messages
					.getString("community.view.list.error.title"),
					JOptionPane.WARNING_MESSAGE);
		}

		// Show the components
		this.listPanel.removeAll();
		// Each card's maximum height is pinned to its preferred height, so BoxLayout widens the
		// cards but does not stretch them vertically. A 20-pixel strut separates the cards.
		for (JComponent component : resultComponents) {
			Dimension preferredSize = component.getPreferredSize();
			component.setMaximumSize(new Dimension(65535, preferredSize.height));
			this.listPanel.add(component);
			this.listPanel.add(Box.createVerticalStrut(20));
		}
		// The panel is revalidated after its children change, then repainted so the new cards
		// replace the loading label on screen.
		this.listPanel.revalidate();
		this.listPanel.repaint();
	}
}
