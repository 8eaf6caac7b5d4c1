/*
 * Shows a paged grid of post cards with a toolbar for sorting and page navigation. execute sizes a
 * page from the panel's current area and fills it with loading cards. It then registers callbacks
 * with MainFrame, which refresh pagination and build the real cards. execute runs from the resize
 * handler, the sort combo, the page combo and any Executable caller. currentPage and pageSize hold
 * the paging state, which computeColumns, updatePagination and actionPerformed read and write in
 * turn. Each card loads its thumbnail on a background task and offers preview, download, vote and
 * comment actions through MainFrame, UrlAccess and CommentDialog.
 */
package com.bridanor.foreui.widget.interface_;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.AntiAliasedPanel;
import com.bridanor.foreui.widget.enhance.ChannelPanel;
import com.bridanor.foreui.widget.enhance.DialogTopmostSuspender;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.WrapLayout2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redstone.xmlrpc.XmlRpcArray;
import redstone.xmlrpc.XmlRpcStruct;

/**
 * Serves as the ActionListener for the page combo alone; every other control gets its own
 * anonymous listener.
 */
public class CommunityListPanel extends JPanel implements Executable, ActionListener {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed preferred card size in pixels; computeColumns divides the panel area by these values
     * plus two gaps to decide how many cards fit.
     */
    private static final int CARD_WIDTH = 340;
    private static final int CARD_HEIGHT = 220;
    /**
     * Half of this gap sets the outer layout gaps and the card panel's empty border, and twice it
     * is added to each card dimension when fitting cards.
     */
    private static final int CARD_GAP = 10;

    private static final Log LOG = LogFactory.getLog(CommunityView.class);

    private static final ResourceBundle messages = GlobalEnv.getResourceBundle();

    private static final JLabel loadingImageLabel = new JLabel(GlobalEnv.getImageIcon("loading_big.gif"));

    private static final Color cardBackgroundGray = new Color(230, 230, 230);
    private static final Color whiteColor = Color.WHITE;

    static {
        loadingImageLabel.setBorder(null);
        loadingImageLabel.setMaximumSize(new Dimension(65535, 65535));
        loadingImageLabel.setAlignmentX(0.5f);
        loadingImageLabel.setAlignmentY(0.5f);
    }

    /**
     * Switches between a loading message and the "from, to, total" summary written by
     * updatePagination.
     */
    private JLabel statusLabel;
    private JButton previousPageButton;
    private JComboBox pageCombo;
    private JButton nextPageButton;

    private JPanel cardPanel;

    /**
     * Zero-based index of the shown page, mirrored by the page combo's selected index;
     * updatePagination keeps it between 0 and maxPage - 1.
     */
    private int currentPage = 0;
    /**
     * Number of cards per page (rows times columns) from the last computeColumns call; it is 1
     * until the panel has been measured.
     */
    private int pageSize = 1;

    public CommunityListPanel() {
        super();
        // With CARD_GAP at 10, both the horizontal and vertical gaps between the toolbar and the
        // card area are 5 pixels.
        setLayout(new BorderLayout(CARD_GAP / 2, CARD_GAP / 2));
        setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        JComponent toolbar = createToolbar();
        add(toolbar, BorderLayout.NORTH);
        add(createListPanel(), BorderLayout.CENTER);
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent event) {
                // The left operand reads the old pageSize before computeColumns overwrites it. A
                // reload therefore happens only when the number of cards that fit has changed,
                // e.g. a 730x480 panel holding 4 cards widened to 1100x480, which holds 6.
                if (pageSize != computeColumns()) {
                    execute();
                }
            }

        });
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Keeps the previous page so that reselecting the same entry does not trigger a reload.
        int index = currentPage;
        currentPage = pageCombo.getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected, which falls back to the first
        // page.
        if (currentPage < 0) {
            currentPage = 0;
        }
        if (index != currentPage) {
            execute();
        }
    }

    /**
     * Lays out the status label on the left and, on the right, the sort combo and the previous,
     * page and next controls, with a separator below.
     */
    private JPanel createToolbar() {
        JPanel toolbar = new JPanel(new BorderLayout());
        toolbar.setBackground(Color.WHITE);
        toolbar.setOpaque(false);
        JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        leftPanel.setOpaque(false);
        toolbar.add(leftPanel, BorderLayout.CENTER);
        statusLabel = new JLabel(GlobalEnv.getImageIcon("loading_small.gif"));
        statusLabel.setText(messages.getString("community.view.list.loading"));
        statusLabel.setHorizontalAlignment(JLabel.LEFT);
        leftPanel.add(statusLabel);
        leftPanel.add(Box.createHorizontalStrut(30));
        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rightPanel.setOpaque(false);
        toolbar.add(rightPanel, BorderLayout.EAST);
        JLabel sortByLabel = new JLabel(messages.getString("community.view.list.sort.by"));
        rightPanel.add(sortByLabel);
        final JComboBox sortCombo = new JComboBox(new Object[] {
                messages.getString("community.view.list.sort.by.date"),
                messages.getString("community.view.list.sort.by.downloads"),
                messages.getString("community.view.list.sort.by.votes"),
                messages.getString("community.view.list.sort.by.comments")
        });
        rightPanel.add(sortCombo);
        // The saved sort choice is read from MainFrame and applied through invokeLater instead of
        // being set directly while the toolbar is built.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                sortCombo.setSelectedIndex(MainFrame.getInstance().getSortIndex());
            }

        });
        sortCombo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // Stores the choice in MainFrame, then reloads the page.
                MainFrame.getInstance().setSortIndex(sortCombo.getSelectedIndex());
                execute();
            }

        });
        rightPanel.add(Box.createHorizontalStrut(50));
        previousPageButton = new JButton(messages.getString("community.view.list.previous.page"));
        previousPageButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // Paging goes through the combo selection: setSelectedIndex fires actionPerformed,
                // which calls execute. The guard stops the index from going below zero.
                if (currentPage > 0) {
                    pageCombo.setSelectedIndex(currentPage - 1);
                }
            }

        });
        rightPanel.add(previousPageButton);
        rightPanel.add(new JLabel(messages.getString("community.view.list.page")));
        // Starts with a single page entry; updatePagination replaces the model once the total
        // count is known.
        pageCombo = new JComboBox(new Object[] {1});
        pageCombo.addActionListener(this);
        rightPanel.add(pageCombo);
        nextPageButton = new JButton(messages.getString("community.view.list.next.page"));
        nextPageButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                int count = MainFrame.getInstance().getTotalCount();
                int columns = computeColumns();
                // maxPage is ceil(total / cards per page); computeColumns returns the page size.
                // For example, 10 posts at 4 per page make 3 pages, so next only advances while
                // currentPage is below 2.
                int maxPage = (int) Math.ceil(count/(double) columns);
                if (currentPage < maxPage - 1) {
                    pageCombo.setSelectedIndex(currentPage + 1);
                }
            }

        });
        rightPanel.add(nextPageButton);
        toolbar.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.SOUTH);
        return toolbar;
    }

    private JPanel createListPanel() {
        cardPanel = new JPanel();
        // This starting shape is replaced whenever computeColumns runs.
        cardPanel.setLayout(new WrapLayout2(3, 1));
        cardPanel.setBorder(BorderFactory.createEmptyBorder(CARD_GAP / 2, CARD_GAP / 2, CARD_GAP / 2, CARD_GAP / 2));
        return cardPanel;
    }

    /**
     * Rebuilds the page combo, status summary and button states from MainFrame's total count and
     * the freshly computed page size. It runs inside the first range callback of execute, before
     * posts are loaded.
     */
    private void updatePagination() {
        int count = MainFrame.getInstance().getTotalCount();
        int columns = computeColumns();
        int maxPage = (int) Math.ceil(count/(double)columns);
        // Entries are the page numbers 1 to maxPage; the first entry is added unconditionally, so
        // the combo never ends up empty.
        DefaultComboBoxModel pageModel = new DefaultComboBoxModel();
        pageModel.addElement(1);
        for (int i=1;i<maxPage;i++) {
            pageModel.addElement(i + 1);
        }
        // Detaches the listener while the model and selection are replaced. Otherwise the events
        // fired by setSelectedIndex would reach actionPerformed and could start another execute.
        pageCombo.removeActionListener(this);
        pageCombo.setModel(pageModel);
        // Clamps the page after the page count shrinks. For example, 10 posts at 4 per page give 3
        // pages; a resize to 6 per page leaves 2 pages, so index 2 becomes 1.
        if (currentPage >= maxPage) {
            currentPage = maxPage - 1;
        }
        if (currentPage < 0) {
            currentPage = 0;
        }
        pageCombo.setSelectedIndex(currentPage);
        pageCombo.addActionListener(this);
        // Builds the 1-based range for the status text, ending at the total count on the last
        // page. With 4 per page and 10 posts, index 1 shows 5 to 8 and index 2 shows 9 to 10.
        int from = currentPage * columns + 1;
        int to = (currentPage == maxPage - 1) ? count : currentPage * columns + columns;
        statusLabel.setIcon(GlobalEnv.getImageIcon("info16.png"));
        // Fills the __from__, __to__ and __total__ tokens of the message with plain digit strings.
        statusLabel.setText(
                messages.getString("community.view.list.tips")
                .replaceFirst("__from__", String.valueOf(from))
                .replaceFirst("__to__", String.valueOf(to))
                .replaceFirst("__total__", String.valueOf(count))
        );
        // Disables the buttons at either end of the range, matching the guards in their listeners.
        previousPageButton.setEnabled(currentPage > 0);
        nextPageButton.setEnabled(currentPage < maxPage - 1);
    }

    /**
     * Fits whole cards into the panel's current size, counting each card as its size plus two gaps
     * in each direction, with at least one row and one column. It also installs a WrapLayout2 of
     * that shape and stores rows times columns in pageSize. Example: 730x480 gives 480/240 = 2
     * rows and 730/360 = 2 columns, so 4 cards. An unmeasured panel of size 0 gives 1.
     */
    private int computeColumns() {
        int rows = (int) (cardPanel.getHeight()/((double)CARD_HEIGHT + 2 * CARD_GAP));
        if (rows < 1) {
            rows = 1;
        }
        int columns = (int) (cardPanel.getWidth()/((double)CARD_WIDTH + 2 * CARD_GAP));
        if (columns < 1) {
            columns = 1;
        }
        cardPanel.setLayout(new WrapLayout2(rows, columns));
        pageSize = rows * columns;
        return pageSize;
    }

    /**
     * Reloads the current page in two steps. First it shows loading cards sized to the current
     * page, so the grid keeps its shape during the fetch. Later it registers range callbacks with
     * MainFrame: the first refreshes pagination and asks for this page's window, and the second
     * builds the real cards.
     */
    @Override
    public void execute() {
        statusLabel.setIcon(GlobalEnv.getImageIcon("loading_small.gif"));
        statusLabel.setText(messages.getString("community.view.list.loading"));
        // Captured as final so both callbacks use the page size measured at this call, even if a
        // resize changes pageSize meanwhile.
        final int cardCount = computeColumns();
        cardPanel.removeAll();
        for (int i=0;i<cardCount;i++) {
            JPanel placeholderCard = createPlaceholderCard();
            cardPanel.add(placeholderCard);
        }
        cardPanel.revalidate();
        cardPanel.repaint();
        // Registration is queued on the event thread after the loading cards have been laid out.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                MainFrame.getInstance().addPositionListener(new PositionListener() {

                    @Override
                    public void onRangeChanged(int lowerBound, int upperBound) {
                        // A range whose upperBound is -1 or below its lowerBound is ignored, so
                        // neither pagination nor loading happens for it.
                        if (upperBound == -1 || upperBound < lowerBound) {
                            return;
                        }
                        updatePagination();
                        // Start of the requested window. For example, page index 2 with 4 cards
                        // asks for offset 8 and count 4.
                        int offset = currentPage * cardCount;
                        MainFrame.getInstance().addPositionListener(offset, cardCount, new PositionListener() {

                            @Override
                            public void onRangeChanged(int lowerBound, int upperBound) {
                                if (upperBound == -1 || upperBound < lowerBound) {
                                    return;
                                }
                                // Runs once the window reports a valid range, replacing the
                                // loading cards with posts.
                                loadPosts();
                            }

                        });
                    }

                });
            }

        });
    }

    /**
     * Builds a card of the same size and border as a post card, showing only a centered loading
     * label.
     */
    private JPanel createPlaceholderCard() {
        JPanel cardPanel = new AntiAliasedPanel(new BorderLayout(10, 2));
        cardPanel.setOpaque(true);
        cardPanel.setBackground(Color.WHITE);
        cardPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)
        ));
        cardPanel.setPreferredSize(new Dimension(CARD_WIDTH, CARD_HEIGHT));
        JLabel statusLabel = new JLabel(messages.getString("community.view.list.loading"));
        statusLabel.setIcon(GlobalEnv.getImageIcon("loading_small.gif"));
        statusLabel.setHorizontalAlignment(JLabel.CENTER);
        cardPanel.add(statusLabel, BorderLayout.CENTER);
        return cardPanel;
    }

    /**
     * Turns one post record into a card. It shows a thumbnail on the left, title and plain
     * description on top, and six rows of metadata and action links in the middle. Count fields
     * are parsed leniently, but the node id, type and creation time are not. A bad value in any of
     * those three throws to loadPosts.
     */
    private JPanel createPostCard(XmlRpcStruct post) {
        String author = post.getString("users_name");
        final int nid = Integer.parseInt(post.getString("nid"));
        final int typeIndex = Integer.parseInt(post.getString("node_data_field_resource_type_field_resource_type_value"));
        // The record holds seconds; Date needs milliseconds.
        long time = Long.parseLong(post.getString("node_created")) * 1000;
        final String title = post.getString("node_title");
        final String body = post.getString("node_revisions_body");
        final String iconURL = "http://www.community.example/" + post.getString("node_data_field_resource_type_field_thumbnail_value");
        final String fileURL = post.getString("node_data_field_resource_type_field_resource_file_value");
        final String fileFullURL = "http://www.community.example/" + fileURL;
        // Reads the download count from the first key and, if parsing throws, from a second key;
        // if both fail it stays 0. Votes follow the same pattern, and comments use a single key.
        int singleDownload = 0;
        try {
            singleDownload = Integer.parseInt(post.getString("node_data_field_downloads_field_downloads_value"));
        } catch (RuntimeException e) {
            try {
                singleDownload = Integer.parseInt(post.getString("node_data_field_votes_field_downloads_value"));
            } catch (RuntimeException e1) {
                // ignore
            }
        }
        int total = 0;
        try {
            total = Integer.parseInt(post.getString("node_data_field_downloads_field_votes_value"));
        } catch (RuntimeException e) {
            try {
                total = Integer.parseInt(post.getString("node_data_field_votes_field_votes_value"));
            } catch (RuntimeException e1) {
                // ignore
            }
        }
        int comments = 0;
        try {
            comments = Integer.parseInt(post.getString("node_comment_statistics_comment_count"));
        } catch (RuntimeException e) {
            // ignore
        }
        // Final copies so the anonymous listeners below can capture them.
        final int downloads = singleDownload;
        final int votes = total;
        JPanel cardPanel = new AntiAliasedPanel(new BorderLayout(10, 2));
        cardPanel.setOpaque(true);
        cardPanel.setBackground(Color.WHITE);
        cardPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)
        ));
        // Shows the large loading animation until the thumbnail arrives; the label is slightly
        // larger than the 150-pixel image cap to leave room for its border.
        final JLabel imageLabel = new JLabel(GlobalEnv.getImageIcon("loading_big.gif"));
        imageLabel.setPreferredSize(new Dimension(154, 154));
        imageLabel.setBorder(BorderFactory.createEtchedBorder());
        imageLabel.setBackground(cardBackgroundGray);
        imageLabel.setOpaque(true);
        cardPanel.add(imageLabel, BorderLayout.WEST);
        // Fetches and scales the thumbnail off the event thread, so the card appears without
        // waiting for the network.
        ThreadUtil.scheduleTask(new Runnable() {

            @Override
            public void run() {
                try {
                    BufferedImage srcImage = ImageIO.read(new URL(iconURL));
                    // Each side is capped at 150 and raised to at least 100. For example, a 400x80
                    // image is scaled to 150x100, and a 120x120 image stays 120x120.
                    int width = Math.min(150, srcImage.getWidth());
                    if (width < 100) {
                        // image too small
                        width = 100;
                    }
                    int height = Math.min(150, srcImage.getHeight());
                    if (height < 100) {
                        // image too small
                        height = 100;
                    }
                    final BufferedImage scaledImage = ImageUtil.getScaledImage(srcImage, width, height);
                    // The icon is set back on the event thread, as Swing requires.
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            imageLabel.setIcon(new ImageIcon(scaledImage));
                        }

                    });
                } catch (Exception e) {
                    // ignore
                }
            }

        }, 0);
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.setOpaque(false);
        cardPanel.add(southPanel, BorderLayout.NORTH);
        JLabel titleLabel = new JLabel(title);
        // Stops Swing from rendering the title as HTML when it starts with an html tag, so it
        // shows as literal text.
        titleLabel.putClientProperty("html.disable", Boolean.TRUE);
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 15));
        southPanel.add(titleLabel, BorderLayout.NORTH);
        StringBuilder buffer = new StringBuilder();
        buffer.append("<html>");
        // The title is escaped so its characters appear as text in the popup, while the body is
        // inserted as markup as received. The card itself shows the body stripped to plain text.
        buffer.append("<h2>").append(escapeHtml(title)).append("</h2>");
        buffer.append(body);
        buffer.append("</html>");
        final String descriptionHtml = buffer.toString();
        String descriptionPlain = CssValueConverter.stripHtml(body);
        JLabel descriptionLabel = new JLabel(descriptionPlain);
        descriptionLabel.putClientProperty("html.disable", Boolean.TRUE);
        descriptionLabel.setFont(new Font("Dialog", Font.ITALIC, 13));
        southPanel.add(descriptionLabel, BorderLayout.CENTER);
        final JLabel descriptionInfoLabel = new JLabel(GlobalEnv.getImageIcon("info16.png"));
        descriptionInfoLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        descriptionInfoLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent event) {
                // Builds the full HTML description in a popup anchored under the info icon.
                ChannelPanel channel = new ChannelPanel(descriptionHtml);
                channel.setSize(new Dimension(CARD_WIDTH, Integer.MAX_VALUE));
                channel.setOpaque(true);
                channel.setBackground(whiteColor);
                JPopupMenu popup = new JPopupMenu();
                popup.setLayout(new BorderLayout());
                JPanel contentPanel = new AntiAliasedPanel(new BorderLayout());
                contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                contentPanel.setOpaque(true);
                contentPanel.setBackground(whiteColor);
                popup.add(contentPanel, BorderLayout.CENTER);
                contentPanel.add(channel, BorderLayout.CENTER);
                Dimension dimension = popup.getPreferredSize();
                // The popup is no wider than a card. Showing it at x = iconWidth - popupWidth
                // lines its right edge up with the icon's right edge.
                int popupWidth = Math.min(CARD_WIDTH, dimension.width);
                popup.setPopupSize(popupWidth, dimension.height);
                popup.show(descriptionInfoLabel, descriptionInfoLabel.getWidth() - popupWidth, descriptionInfoLabel.getHeight());
            }

        });
        descriptionInfoLabel.setToolTipText(messages.getString("community.view.list.description.tips"));
        southPanel.add(descriptionInfoLabel, BorderLayout.EAST);
        // Holds six rows: author, date, preview, download, vote and comment.
        JPanel centerPanel = new JPanel(new GridLayout(6, 1));
        centerPanel.setOpaque(false);
        cardPanel.add(centerPanel, BorderLayout.CENTER);
        // quoteReplacement keeps a "$" or "\" in the author name from being read as a group
        // reference by replaceFirst.
        JLabel authorLabel = new JLabel(messages.getString("community.view.list.author").replaceFirst("__author__", Matcher.quoteReplacement(author)));
        authorLabel.setForeground(Color.GRAY);
        authorLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        centerPanel.add(authorLabel);
        // Formats the time in the default time zone as year-month-day hours:minutes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String datetime = format.format(new Date(time));
        JLabel datetimeLabel = new JLabel(messages.getString("community.view.list.post.at").replaceFirst("__time__", datetime));
        datetimeLabel.setForeground(Color.GRAY);
        datetimeLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
        centerPanel.add(datetimeLabel);
        HyperLinkButton simulationButton = new HyperLinkButton(messages.getString("community.view.list.simulation"));
        simulationButton.setHorizontalAlignment(JButton.LEFT);
        simulationButton.setIcon(GlobalEnv.getImageIcon("run_simulation.png"));
        // Preview is enabled only for types 0 and 1; the tooltip is chosen from the resulting
        // enabled state.
        simulationButton.setEnabled(typeIndex == 0 || typeIndex == 1);
        simulationButton.setToolTipText(
                simulationButton.isEnabled() ?
                messages.getString("community.view.list.simulation.tips") :
                messages.getString("community.view.list.simulation.library.tips")
        );
        simulationButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // Opens the preview page for this file path; any failure to open it is ignored.
                String previewURL = "http://www.community.example/preview/?file=" + fileURL;
                try {
                    UrlAccess.openURL(previewURL);
                } catch (Exception e) {
                    // ignore
                }
            }

        });
        centerPanel.add(simulationButton);
        final HyperLinkButton downloadButton = new HyperLinkButton(messages.getString("community.view.list.download").replaceFirst("__count__", String.valueOf(downloads)));
        downloadButton.setIcon(GlobalEnv.getImageIcon("download.png"));
        downloadButton.setToolTipText(messages.getString("community.view.list.download.tips"));
        downloadButton.setHorizontalAlignment(JButton.LEFT);
        downloadButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // Shows the loading animation on the button until MainFrame's download callback
                // reports progress.
                downloadButton.setIcon(GlobalEnv.getImageIcon("loading_small.gif"));
                MainFrame.getInstance().download(typeIndex, fileFullURL, new PositionListener() {

                    @Override
                    public void onRangeChanged(int lowerBound, int upperBound) {
                        // A range with lowerBound <= upperBound counts as completion. The icon is
                        // then restored and the counter request is sent with the file path and the
                        // user id.
                        if (lowerBound <= upperBound) {
                            // download completed
                            downloadButton.setIcon(GlobalEnv.getImageIcon("download.png"));
                            // update counter
                            UrlAccess.queryURL(
                                    "http://www.community.example/suite/dlcounter.php?"
                                    + "path=" + fileURL
                                    + "&uid=" + MainFrame.getInstance().getUid()
                            );
                        }
                    }

                });
            }

        });
        centerPanel.add(downloadButton);
        final String voteNumber = String.valueOf(votes);
        final HyperLinkButton voteButton = new HyperLinkButton(messages.getString("community.view.list.vote").replaceFirst("__count__", voteNumber));
        voteButton.setHorizontalAlignment(JButton.LEFT);
        voteButton.setIcon(GlobalEnv.getImageIcon("vote_up.png"));
        // An empty user id means nobody is logged in, so voting is disabled with a tooltip saying
        // so.
        if (MainFrame.getInstance().getUid().length() == 0) {
            voteButton.setToolTipText(messages.getString("community.view.list.vote.login.tips"));
            voteButton.setEnabled(false);
        } else {
            voteButton.setToolTipText(messages.getString("community.view.list.vote.tips"));
            voteButton.setEnabled(true);
        }
        voteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // The vote request runs synchronously in the click handler, and its reply is
                // trimmed before comparison.
                String link = UrlAccess.queryURL(
                        "http://www.community.example/suite/vote.php?"
                        + "nid=" + nid
                        + "&uid=" + MainFrame.getInstance().getUid()
                ).trim();
                // Both replies mark the post as voted and disable the button. The shown count
                // stays the value loaded with the card and is not incremented; any other reply
                // leaves the button unchanged.
                if (link.equals("ok") || link.equals("already voted")) {
                    // successful
                    voteButton.setText(messages.getString("community.view.list.vote.voted").replaceFirst("__count__", voteNumber));
                    voteButton.setToolTipText(messages.getString("community.view.list.vote.voted.tips"));
                    voteButton.setEnabled(false);
                }
            }

        });
        centerPanel.add(voteButton);
        HyperLinkButton commentButton = new HyperLinkButton(messages.getString("community.view.list.comment").replaceFirst("__count__", String.valueOf(comments)));
        commentButton.setIcon(GlobalEnv.getImageIcon("comment.png"));
        commentButton.setHorizontalAlignment(JButton.LEFT);
        commentButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // Opens a dialog for this post's title and node id, centered over the main frame.
                CommentDialog commentDialog = new CommentDialog(title, String.valueOf(nid));
                commentDialog.setLocationRelativeTo(MainFrame.getInstance());
                commentDialog.setVisible(true);
            }

        });
        // Same login rule as voting: commenting needs a non-empty user id.
        if (MainFrame.getInstance().getUid().length() == 0) {
            commentButton.setToolTipText(messages.getString("community.view.list.comment.login.tips"));
            commentButton.setEnabled(false);
        } else {
            commentButton.setToolTipText(messages.getString("community.view.list.comment.tips"));
            commentButton.setEnabled(true);
        }
        centerPanel.add(commentButton);
        return cardPanel;
    }

    /**
     * Escapes the five HTML-sensitive characters and returns an empty string for null. For
     * example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Fetches the current posts from MainFrame, builds one card per record, then swaps them in for
     * the loading cards in a single pass.
     */
    private void loadPosts() {
        List panelList = new ArrayList();
        // Cards are collected in a list first, so an exception midway still leaves the cards built
        // so far to be shown.
        try {
            XmlRpcArray postArray = MainFrame.getInstance().getPosts();
            if (postArray != null) {
                int size = postArray.size();
                for (int i=0;i<size;i++) {
                    XmlRpcStruct post = postArray.getStruct(i);
                    JPanel card = createPostCard(post);
                    panelList.add(card);
                }
            }
        } catch (Exception e) {
            // Logs the failure and warns with a dialog only while the main frame is visible.
            LOG.error(e.getMessage(), e);
            // alert error
            if (MainFrame.getInstance().isVisible()) {
                DialogTopmostSuspender.showMessageDialog(
                        MainFrame.getInstance(),
                        e.getMessage(),
                        messages.getString("community.view.list.error.title"),
                        JOptionPane.WARNING_MESSAGE
                );
            }
        }
        // Replaces the loading cards; if no posts came back or the first record failed, the grid
        // ends up empty.
        cardPanel.removeAll();
        for (Iterator iter=panelList.iterator();iter.hasNext();) {
            JComponent card = (JComponent) iter.next();
            // Reapplies the fixed card size before adding each card, so every card takes the same
            // cell size in WrapLayout2.
            card.setPreferredSize(new Dimension(CARD_WIDTH, CARD_HEIGHT));
            cardPanel.add(card);
        }
        cardPanel.revalidate();
        cardPanel.repaint();
    }

}
