/*
 * Shows community resources as a paged grid of fixed-size tiles, with as many tiles per page as
 * the panel can fit. A resize that changes that fit, a sort change or a page pick all end in
 * onRefresh. onRefresh fills the grid with loading placeholders, asks CommunityFrame for the
 * resource list and, once that answers, for the views of the current page, then swaps the
 * placeholders for one panel per returned struct. computePageSize is shared by every path: it
 * stores pageSize and also replaces the grid's layout, so it must run before tiles are added.
 * currentPage follows the page combo box, whose listener is detached while its model is rebuilt.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.AlwaysOnTopSafeOptionPane;
import com.bridanor.foreui.widget.enhance.AntiAliasedPanel;
import com.bridanor.foreui.widget.enhance.HtmlPane;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.TileLayout;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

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
import java.util.List;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redstone.xmlrpc.XmlRpcArray;
import redstone.xmlrpc.XmlRpcStruct;

/**
 * As a RefreshListener, other code can start a reload through onRefresh; as an ActionListener,
 * this object listens to the page combo box so that page changes flow through actionPerformed.
 */
public class DownloadTab extends JPanel implements RefreshListener, ActionListener {
  private static final long serialVersionUID = 1L;
  /**
   * Tile size used by placeholders and resource panels; computePageSize reserves PANEL_WIDTH + 2 *
   * GAP = 360 px across and PANEL_HEIGHT + 2 * GAP = 240 px down for each tile.
   */
  private static final int PANEL_WIDTH = 340;
  private static final int PANEL_HEIGHT = 220;
  private static final int GAP = 10;
  private static final Log LOG = LogFactory.getLog(UploadPanel.class);
  private static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();
  private static final JLabel loadingLabel = new JLabel(GlobalEnv.getImageIcon("loading_big.gif"));
  private static final Color lightGray = new Color(230, 230, 230);
  private static final Color backgroundColor = Color.WHITE;

  private JLabel statusLabel;
  private JButton previousButton;
  private JComboBox pageComboBox;
  private JButton nextButton;
  private JPanel listPanel;

  /**
   * Zero-based page index; the combo box shows one-based numbers, so index 0 is displayed as 1.
   */
  private int currentPage = 0;
  /**
   * Last tiles-per-page value, written only by computePageSize and read by the resize listener to
   * skip reloads when the fit is unchanged.
   */
  private int pageSize = 1;

  public DownloadTab() {
    setLayout(new BorderLayout(5, 5));
    setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

    add(createToolbar(), BorderLayout.NORTH);
    add(createListPanel(), BorderLayout.CENTER);

    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Java reads pageSize before computePageSize overwrites it, so this compares old against
        // new. A width change from 700 to 760 px turns 1 column (700 / 360) into 2 (760 / 360) and
        // reloads; a change from 700 to 710 does not.
        if (pageSize != computePageSize()) {
          onRefresh();
        }
      }
    });
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Runs both for user picks and for setSelectedIndex calls from the previous and next buttons.
    // An index of -1, meaning no selection, is clamped to 0, and picking the page already shown
    // does not reload.
    int page = currentPage;
    currentPage = pageComboBox.getSelectedIndex();
    if (currentPage < 0) {
      currentPage = 0;
    }
    if (page != currentPage) {
      onRefresh();
    }
  }

  private JPanel createToolbar() {
    JPanel toolbar = new JPanel(new BorderLayout());
    toolbar.setBackground(Color.WHITE);
    toolbar.setOpaque(false);

    JPanel panelLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panelLeft.setOpaque(false);
    toolbar.add(panelLeft, BorderLayout.CENTER);

    statusLabel = new JLabel(GlobalEnv.getImageIcon("loading_small.gif"));
    statusLabel.setText(bundle.getString("community.view.list.loading"));
    statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
    panelLeft.add(statusLabel);
    panelLeft.add(Box.createHorizontalStrut(30));

    JPanel panelRight = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panelRight.setOpaque(false);
    toolbar.add(panelRight, BorderLayout.EAST);

    // create sort combobox
    panelRight.add(new JLabel(bundle.getString("community.view.list.sort.by")));
    final JComboBox sortComboBox = new JComboBox(new Object[] {
        bundle.getString("community.view.list.sort.by.date"),
        bundle.getString("community.view.list.sort.by.downloads"),
        bundle.getString("community.view.list.sort.by.votes"),
        bundle.getString("community.view.list.sort.by.comments"),
    });
    panelRight.add(sortComboBox);
    // Deferred until after the constructor returns, so the sort listener below is already attached
    // when the stored sort index is applied.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        sortComboBox.setSelectedIndex(CommunityFrame.getInstance().getViewSort());
      }
    });
    sortComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The sort index is kept on CommunityFrame, which is where the deferred step above reads
        // it back from.
        CommunityFrame.getInstance().setViewSort(sortComboBox.getSelectedIndex());
        onRefresh();
      }
    });

    panelRight.add(Box.createHorizontalStrut(50));

    previousButton = new JButton(bundle.getString("community.view.list.previous.page"));
    previousButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The button only moves the combo box selection; actionPerformed then updates currentPage
        // and reloads.
        if (currentPage > 0) {
          pageComboBox.setSelectedIndex(currentPage - 1);
        }
      }
    });
    panelRight.add(previousButton);

    panelRight.add(new JLabel(bundle.getString("community.view.list.page")));
    // A single-page model until updatePager rebuilds it from the real resource count.
    pageComboBox = new JComboBox(new Object[] {1});
    pageComboBox.addActionListener(this);
    panelRight.add(pageComboBox);

    nextButton = new JButton(bundle.getString("community.view.list.next.page"));
    nextButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Page count by ceiling division: 25 resources at 6 per page gives ceil(4.17) = 5 pages,
        // so the last index is 4. Calling computePageSize here also resets the grid layout and
        // pageSize.
        int pages = (int) Math.ceil(CommunityFrame.getInstance().getResourceCount() / (double) computePageSize());
        if (currentPage < pages - 1) {
          pageComboBox.setSelectedIndex(currentPage + 1);
        }
      }
    });
    panelRight.add(nextButton);

    toolbar.add(new JSeparator(SwingConstants.HORIZONTAL), BorderLayout.SOUTH);

    return toolbar;
  }

  private JPanel createListPanel() {
    listPanel = new JPanel();
    // A placeholder layout; the first computePageSize call replaces it with one sized to the
    // panel.
    listPanel.setLayout(new TileLayout(3, 1));
    listPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    return listPanel;
  }

  /**
   * Called after the resource list has loaded, before the page's views arrive. It rebuilds the
   * page choices, clamps currentPage into range and updates the status text and button states.
   */
  private void updatePager() {
    int resourceCount = CommunityFrame.getInstance().getResourceCount();
    int pageSize = computePageSize();
    int pages = (int) Math.ceil(resourceCount / (double) pageSize);

    // The model always holds at least the entry 1, so index 0 stays valid even when there are no
    // resources.
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    model.addElement(1);
    for (int i = 1; i < pages; i++) {
      model.addElement(i + 1);
    }

    // Detaching this listener keeps setModel and setSelectedIndex from firing actionPerformed,
    // which would otherwise start a second onRefresh from inside a load.
    pageComboBox.removeActionListener(this);
    pageComboBox.setModel(model);
    // Pulls the page back when the page count shrank, for example after the window grew and each
    // page holds more tiles. With zero pages it first becomes -1, and the next check lifts it to
    // 0.
    if (currentPage >= pages) {
      currentPage = pages - 1;
    }
    if (currentPage < 0) {
      currentPage = 0;
    }
    pageComboBox.setSelectedIndex(currentPage);
    pageComboBox.addActionListener(this);

    // One-based range for the status text. With 25 resources, 6 per page and 5 pages, index 2
    // shows 13 to 18, and the last index, 4, shows 25 to 25.
    int from = currentPage * pageSize + 1;
    int to = (currentPage == pages - 1) ?
              resourceCount : currentPage * pageSize + pageSize;
    statusLabel.setIcon(GlobalEnv.getImageIcon("info16.png"));
    // replaceFirst treats its second argument as a regex replacement; plain digits need no
    // quoting, unlike the user name further down.
    statusLabel.setText(bundle.getString("community.view.list.tips")
        .replaceFirst("__from__", String.valueOf(from))
        .replaceFirst("__to__", String.valueOf(to))
        .replaceFirst("__total__", String.valueOf(resourceCount)));

    // The buttons mirror the same bounds the button handlers check, so a disabled button matches a
    // handler that would do nothing.
    previousButton.setEnabled(currentPage > 0);
    nextButton.setEnabled(currentPage < pages - 1);
  }

  /**
   * Fits whole tiles into the current size, at least one in each direction. A 760 x 500 panel
   * gives 500 / 240 = 2 rows and 760 / 360 = 2 columns, 4 tiles; before layout the size is 0 x 0,
   * which gives 1 x 1.
   */
  private int computePageSize() {
    int rows = listPanel.getHeight() / (PANEL_HEIGHT + GAP * 2);
    if (rows < 1) {
      rows = 1;
    }

    int columns = listPanel.getWidth() / (PANEL_WIDTH + GAP * 2);
    if (columns < 1) {
      columns = 1;
    }

    // Side effect callers depend on: the grid layout is swapped to match, so tiles added
    // afterwards fill rows x columns.
    listPanel.setLayout(new TileLayout(rows, columns));

    pageSize = rows * columns;
    return pageSize;
  }

  @Override
  public void onRefresh() {
    statusLabel.setIcon(GlobalEnv.getImageIcon("loading_small.gif"));
    statusLabel.setText(bundle.getString("community.view.list.loading"));

    // Captured once so the placeholder count, the start offset and the number of views requested
    // all agree, even if a resize changes pageSize before the callbacks run.
    final int count = computePageSize();
    listPanel.removeAll();
    for (int i = 0; i < count; i++) {
      listPanel.add(createPlaceholderPanel());
    }
    listPanel.revalidate();
    listPanel.repaint();

    // Queued behind the revalidate and repaint above, so the placeholders can show before loading
    // starts.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        CommunityFrame.getInstance().loadResourceList(new CompletionListener() {
          @Override
          public void onResult(int from, int to) {
            // A result of -1 or an empty range leaves the placeholders and the loading status as
            // they are.
            if (to == -1 || to < from) {
              return;
            }
            updatePager();

            // Read after updatePager, which may have clamped currentPage; page index 2 with 6
            // tiles requests views starting at offset 12.
            int start = currentPage * count;
            CommunityFrame.getInstance().loadResourceView(start, count,
                new CompletionListener() {
              @Override
              public void onResult(int from, int to) {
                if (to == -1 || to < from) {
                  return;
                }
                loadResourceViews();
              }
            });
          }
        });
      }
    });
  }
  
  /**
   * Same size, border and background as a real tile, so the grid keeps its shape while loading.
   */
  private JPanel createPlaceholderPanel() {
    JPanel resourcePanel = new AntiAliasedPanel(new BorderLayout(10, 2));
    resourcePanel.setOpaque(true);
    resourcePanel.setBackground(Color.WHITE);
    resourcePanel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEtchedBorder(),
        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    resourcePanel.setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
    
    JLabel label = new JLabel(bundle.getString("community.view.list.loading"));
    label.setIcon(GlobalEnv.getImageIcon("loading_small.gif"));
    label.setHorizontalAlignment(SwingConstants.CENTER);
    resourcePanel.add(label, BorderLayout.CENTER);

    return resourcePanel;
  }

  /**
   * Builds one tile from a view struct. nid, the resource type and the creation time must parse,
   * or the exception goes up to loadResourceViews; the counts fall back to 0 instead.
   */
  private JPanel createResourcePanel(XmlRpcStruct value) {
    final String userName = value.getString("users_name");
    final int nodeId = Integer.parseInt(value.getString("nid"));
    final int resourceType =
        Integer.parseInt(value.getString("node_data_field_resource_type_field_resource_type_value"));
    // The struct gives seconds and Date needs milliseconds, so 1,000 s becomes 1,000,000 ms.
    final long createdMillis = Long.parseLong(value.getString("node_created")) * 1000;
    final String title = value.getString("node_title");
    final String body = value.getString("node_revisions_body");
    // The thumbnail and file paths from the struct are appended to a fixed site root.
    final String thumbnailUrl = "http://www.mockupstudio.example/" +
        value.getString("node_data_field_resource_type_field_thumbnail_value");
    final String resourceFile = value
        .getString("node_data_field_resource_type_field_resource_file_value");
    final String fileUrl = "http://www.mockupstudio.example/" + resourceFile;
    int downloads = 0;
    // Downloads are read from one key and, if that fails to parse, from a second key; if both fail
    // the count stays 0. Votes and comments below follow the same pattern.
    try {
      downloads = Integer.parseInt(value
          .getString("node_data_field_downloads_field_downloads_value"));
    } catch (RuntimeException e) {
      try {
        downloads = Integer.parseInt(value
            .getString("node_data_field_votes_field_downloads_value"));
      } catch (RuntimeException e1) {
      }
    }
    int votes = 0;
    try {
      votes = Integer.parseInt(value
          .getString("node_data_field_downloads_field_votes_value"));
    } catch (RuntimeException e) {
      try {
        votes = Integer.parseInt(value
            .getString("node_data_field_votes_field_votes_value"));
      } catch (RuntimeException e1) {
      }
    }
    int comments = 0;
    try {
      comments = Integer.parseInt(value
          .getString("node_comment_statistics_comment_count"));
    } catch (RuntimeException e) {
    }

    // init base resource panel
    JPanel resourcePanel = new AntiAliasedPanel(new BorderLayout(10, 2));
    resourcePanel.setOpaque(true);
    resourcePanel.setBackground(Color.WHITE);
    resourcePanel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEtchedBorder(),
        BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    // init thumbnail
    final JLabel thumbnailLabel = new JLabel(
        GlobalEnv.getImageIcon("loading_big.gif"));
    thumbnailLabel.setPreferredSize(new Dimension(154, 154));
    thumbnailLabel.setBorder(BorderFactory.createEtchedBorder());
    thumbnailLabel.setBackground(lightGray);
    thumbnailLabel.setOpaque(true);
    resourcePanel.add(thumbnailLabel, BorderLayout.WEST);
    // load thumbnail asynchronously
    ThreadUtil.scheduleTask(new Runnable() {
      @Override
      public void run() {
        try {
          BufferedImage image = ImageIO.read(new URL(thumbnailUrl));
          // Each side is clamped to 100..150 on its own, so a 400 x 80 image is scaled to 150 x
          // 100 and its aspect ratio is not kept.
          int width = Math.min(150, image.getWidth());
          if (width < 100) {
            width = 100;
          }
          int height = Math.min(150, image.getHeight());
          if (height < 100) {
            height = 100;
          }
          final BufferedImage scaledImage = ImageUtil.getScaledImage(image, width, height);
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              thumbnailLabel.setIcon(new ImageIcon(scaledImage));
            }
          });
        } catch (Exception e) {
          // just leave unloaded thumbnail as default
        }
      }
    }, 0);

    // init center panel
    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.setOpaque(false);
    resourcePanel.add(centerPanel, BorderLayout.NORTH);

    // add title
    JLabel titleLabel = new JLabel(title);
    // Stops Swing from rendering the title as HTML when it starts with an html tag, so it always
    // shows as literal text.
    titleLabel.putClientProperty("html.disable", Boolean.TRUE);
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 15));
    centerPanel.add(titleLabel, BorderLayout.NORTH);

    // add description button to display popup description
    StringBuilder sb = new StringBuilder();
    // Popup markup: the title is escaped and the body is inserted as markup, while the inline
    // label below gets a plain-text conversion.
    sb.append("<html>");
    sb.append("<h2>");
    sb.append(escapeHtml(title));
    sb.append("</h2>");
    sb.append(body);
    sb.append("</html>");
    final String htmlDescription = sb.toString();
    String textDescription = StyleUtils.htmlToText(body);
    JLabel description = new JLabel(textDescription);
    description.setFont(new Font("Dialog", Font.ITALIC, 13));
    centerPanel.add(description, BorderLayout.CENTER);
    
    final JLabel descriptionButton = new JLabel(GlobalEnv.getImageIcon("info16.png"));
    descriptionButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    descriptionButton.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        HtmlPane pane = new HtmlPane(htmlDescription);
        // Sets the pane's width to the tile width before the popup measures its preferred size.
        pane.setSize(new Dimension(PANEL_WIDTH, Integer.MAX_VALUE));
        pane.setOpaque(true);
        pane.setBackground(backgroundColor);
        
        JPopupMenu popup = new JPopupMenu();
        popup.setLayout(new BorderLayout());
        
        JPanel panel = new AntiAliasedPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.setOpaque(true);
        panel.setBackground(backgroundColor);
        popup.add(panel, BorderLayout.CENTER);
        
        panel.add(pane, BorderLayout.CENTER);
        
        Dimension d = popup.getPreferredSize();
        // The popup is capped at the tile width and placed below the icon with its right edge
        // lined up with the icon's right edge: x = icon width - popup width.
        int width = Math.min(PANEL_WIDTH, d.width);
        popup.setPopupSize(width, d.height);
        popup.show(descriptionButton, descriptionButton.getWidth() - width,
            descriptionButton.getHeight());
      }
    });
    descriptionButton.setToolTipText(bundle.getString("community.view.list.description.tips"));
    centerPanel.add(descriptionButton, BorderLayout.EAST);

    // init right panel
    JPanel rightPanel = new JPanel(new GridLayout(6, 1));
    rightPanel.setOpaque(false);
    resourcePanel.add(rightPanel, BorderLayout.CENTER);

    // add author info
    JLabel authorLabel = new JLabel(bundle.getString(
        "community.view.list.author").replaceFirst("__author__", Matcher.quoteReplacement(userName)));
    authorLabel.setForeground(Color.GRAY);
    authorLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
    rightPanel.add(authorLabel);
    // Formatted in the JVM's default time zone, which SimpleDateFormat uses when none is set.
    String timeText = new SimpleDateFormat("yyyy-MM-dd HH:mm")
        .format(new Date(createdMillis));
    JLabel timeLabel = new JLabel(bundle.getString(
        "community.view.list.post.at").replaceFirst("__time__", timeText));
    timeLabel.setForeground(Color.GRAY);
    timeLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
    rightPanel.add(timeLabel);

    // add preview link
    final HyperLinkButton simulationButton = new HyperLinkButton(bundle
        .getString("community.view.list.simulation"));
    simulationButton.setHorizontalAlignment(SwingConstants.LEFT);
    simulationButton.setIcon(GlobalEnv.getImageIcon("run_simulation.png"));
    // Only resource types 0 and 1 can be simulated; for any other type the button is disabled and
    // the library tooltip explains why.
    simulationButton.setEnabled(resourceType == 0 || resourceType == 1);
    simulationButton.setToolTipText(simulationButton.isEnabled() ? 
        bundle.getString("community.view.list.simulation.tips") :
        bundle.getString("community.view.list.simulation.library.tips"));
    simulationButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Errors opening the preview are swallowed and the button stays as it was.
        try {
          UrlAccess
              .visitURL("http://www.mockupstudio.example/preview/?file=" + resourceFile);
        } catch (Exception e1) {
          // just leave incorrect action as default
        }
      }
    });
    rightPanel.add(simulationButton);

    // add download action
    final HyperLinkButton downloadButton = new HyperLinkButton(bundle.getString(
        "community.view.list.download").replaceFirst("__count__",
        String.valueOf(downloads)));
    downloadButton.setIcon(GlobalEnv.getImageIcon("download.png"));
    downloadButton.setToolTipText(bundle
        .getString("community.view.list.download.tips"));
    downloadButton.setHorizontalAlignment(SwingConstants.LEFT);
    downloadButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // A loading icon marks the download as running; the callback restores the normal icon
        // whatever the outcome.
        downloadButton.setIcon(GlobalEnv.getImageIcon("loading_small.gif"));
        CommunityFrame.getInstance().downloadResource(resourceType, fileUrl,
            new CompletionListener() {
              @Override
              public void onResult(int downloadSize, int totalSize) {
                downloadButton.setIcon(GlobalEnv.getImageIcon("download.png"));
                // The completion is reported to the download counter only when the downloaded size
                // does not exceed the total size.
                if (downloadSize <= totalSize) {
                  UrlAccess.queryURL("http://www.mockupstudio.example/suite/dlcounter.php?path="
                      + resourceFile
                      + "&uid=" + CommunityFrame.getInstance().getUserId());
                }
              }
            });
      }
    });
    rightPanel.add(downloadButton);

    // add vote action
    final String votesText = String.valueOf(votes);
    final HyperLinkButton voteButton = new HyperLinkButton(bundle.getString(
        "community.view.list.vote").replaceFirst("__count__", votesText));
    voteButton.setHorizontalAlignment(SwingConstants.LEFT);
    voteButton.setIcon(GlobalEnv.getImageIcon("vote_up.png"));
    // An empty user id disables voting. This is checked once when the tile is built, so a later
    // login takes effect only after a reload.
    if (CommunityFrame.getInstance().getUserId().length() == 0) {
      voteButton.setToolTipText(bundle
          .getString("community.view.list.vote.login.tips"));
      voteButton.setEnabled(false);
    } else {
      voteButton.setToolTipText(
          bundle.getString("community.view.list.vote.tips"));
      voteButton.setEnabled(true);
    }
    voteButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Runs on the click's thread and trims the reply. Both "ok" and "already voted" lock the
        // button as voted, still showing the count captured when the tile was built; any other
        // reply leaves it unchanged.
        String result = UrlAccess
            .queryURL("http://www.mockupstudio.example/suite/vote.php?nid=" + nodeId
                + "&uid=" + CommunityFrame.getInstance().getUserId()).trim();
        if (result.equals("ok") || result.equals("already voted")) {
          voteButton.setText(bundle.getString("community.view.list.vote.voted")
              .replaceFirst("__count__", votesText));
          voteButton.setToolTipText(
              bundle.getString("community.view.list.vote.voted.tips"));
          voteButton.setEnabled(false);
        }
      }
    });
    rightPanel.add(voteButton);

    // add comment action
    final HyperLinkButton commentButton = new HyperLinkButton(bundle.getString(
        "community.view.list.comment").replaceFirst("__count__",
        String.valueOf(comments)));
    commentButton.setIcon(GlobalEnv.getImageIcon("comment.png"));
    commentButton.setHorizontalAlignment(SwingConstants.LEFT);
    commentButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The node id is passed to the dialog as a string.
        CommentDialog dialog = new CommentDialog(title, String.valueOf(nodeId));
        dialog.setLocationRelativeTo(CommunityFrame.getInstance());
        dialog.setVisible(true);
      }
    });
    // Same login rule as voting: an empty user id disables commenting when the tile is built.
    if (CommunityFrame.getInstance().getUserId().length() == 0) {
      commentButton.setToolTipText(bundle
          .getString("community.view.list.comment.login.tips"));
      commentButton.setEnabled(false);
    } else {
      commentButton.setToolTipText(
          bundle.getString("community.view.list.comment.tips"));
      commentButton.setEnabled(true);
    }
    rightPanel.add(commentButton);

    return resourcePanel;
  }

  /**
   * Replaces the five HTML-special characters with entities and passes null through. For example,
   * A&B<1> becomes A&amp;B&lt;1&gt;.
   */
  private static String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder out = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  /**
   * Builds every tile before touching the grid, so the placeholders stay visible until the swap.
   * If any struct fails, the loop stops and the tiles already built are still shown; a warning
   * dialog appears only while the frame is visible.
   */
  private void loadResourceViews() {
    List<JComponent> viewList = new ArrayList<JComponent>();
    try {
      XmlRpcArray views = CommunityFrame.getInstance().getResourceViews();
      if (views != null) {
        for (int i = 0, size = views.size(); i < size; i++) {
          viewList.add(createResourcePanel(views.getStruct(i)));
        }
      }
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
      if (CommunityFrame.getInstance().isVisible()) {
        AlwaysOnTopSafeOptionPane.showMessageDialog(CommunityFrame.getInstance(), e.getMessage(),
            bundle.getString("community.view.list.error.title"), JOptionPane.WARNING_MESSAGE);
      }
    }

    listPanel.removeAll();
    for (JComponent view : viewList) {
      // Every tile gets the fixed tile size again before it is added, so the layout set by
      // computePageSize places them evenly.
      view.setPreferredSize(new Dimension(PANEL_WIDTH, PANEL_HEIGHT));
      listPanel.add(view);
    }
    listPanel.revalidate();
    listPanel.repaint();
  }
  
  static {
    loadingLabel.setBorder(null);
    loadingLabel.setMaximumSize(new Dimension(65535, 65535));
    loadingLabel.setAlignmentX(0.5f);
    loadingLabel.setAlignmentY(0.5f);
  }
}
