/*
 * Modal dialog that lists an article's comments and posts new ones. The constructor shows a
 * loading image, then loadComments asks MainFrame to fetch the comments for articleId. Its
 * listener calls refreshComments once the reported position reaches num, and refreshComments
 * rebuilds the panel from MainFrame.getComments(). The post panel sends text through
 * MainFrame.postComment and, on success, clears the box and calls loadComments again. The state
 * they share is commentsPanel, rebuilt on each refresh, and the comment list held by MainFrame.
 */
package com.bridanor.foreui.widget.interface_;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.CssValueConverter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import redstone.xmlrpc.XmlRpcArray;
import redstone.xmlrpc.XmlRpcStruct;

/**
 * View comments of a list.
 */
public class CommentDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final ResourceBundle messages
		= GlobalEnv.getResourceBundle();

	private static final Color BACKGROUND_COLOR
		= new Color(240, 240, 240);

	private static final int DIALOG_WIDTH = 400;
	private static final int DIALOG_HEIGHT = 500;

	/**
	 * Static, so the icon label is built and set up once and reused by every dialog instance as
	 * the placeholder until comments arrive.
	 */
	private static final JLabel loadingLabel = new JLabel(
		GlobalEnv.getImageIcon("loading_big.gif"));

	private JPanel commentsPanel;
	/**
	 * Kept so that later reloads and posts, including those from the submit button, target the
	 * same article.
	 */
	private String articleId;

	static {
		loadingLabel.setBorder(null);
		// A very large maximum size lets BoxLayout stretch the label across the panel, and the 0.5
		// alignments center the animated image in it.
		loadingLabel.setMaximumSize(new Dimension(65535, 65535));
		loadingLabel.setAlignmentX(0.5f);
		loadingLabel.setAlignmentY(0.5f);
	}

	/**
	 * Construct a comments dialog.
	 *
	 * @param listTitle the title of the community list related
	 * @param articleId the id of the article
	 * @throws HeadlessException if error
	 */
	public CommentDialog(String listTitle, final String articleId) throws HeadlessException {
		super(MainFrame.getInstance());
		this.articleId = articleId;
		// replaceFirst treats the title as a replacement string, so it is quoted to keep '$' and '\'
		// literal.
		setTitle(messages.getString("community.view.list.comment.dialog.title")
			.replaceFirst("__title__", Matcher.quoteReplacement(listTitle)));
		// Modal, so once shown the dialog blocks input to the main frame until it closes.
		setModal(true);
		setLayout(new BorderLayout());

		commentsPanel = new JPanel();
		// PAGE_AXIS stacks the loading label, the empty notice or the comment panels vertically.
		commentsPanel.setLayout(new BoxLayout(commentsPanel, BoxLayout.PAGE_AXIS));

		add(new JScrollPane(commentsPanel), BorderLayout.CENTER);
		add(createPostPanel(), BorderLayout.SOUTH);
		// The loading label is added before the request so it stays visible until refreshComments
		// clears the panel.
		commentsPanel.add(loadingLabel);
		loadComments();
		// The preferred size is set before pack, so pack sizes the dialog to 400 by 500 rather
		// than to its content.
		setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
		pack();
	}

	/**
	 * Load the comments list.
	 */
	private void loadComments() {
		// The listener ignores -1 and any call where position is still below num, so the panel is
		// rebuilt only once position reaches num; with num 3, position 2 does nothing and position
		// 3 refreshes.
		MainFrame.getInstance().requestComments(articleId,
			new PositionListener() {
				public void onRangeChanged(int num, int position) {
					if (position == -1 || position < num) {
						return;
					}
					refreshComments();
				}
			});
	}

	/**
	 * Refresh the comments panel.
	 */
	private void refreshComments() {
		// Removes the loading label or the previous comment panels before rebuilding.
		commentsPanel.removeAll();
		XmlRpcArray comments = MainFrame.getInstance().getComments();
		// When no comment array is available, the panel is left empty.
		if (comments != null) {
			int size = comments.size();
			// An empty array shows the empty notice; the loop below then adds nothing.
			if (size == 0) {
				commentsPanel.add(createEmptyPanel());
			}
			String userId = MainFrame.getInstance().getCurrentUserId();
			for (int i = 0; i < size; i++) {
				XmlRpcStruct rpcStruct = comments.getStruct(i);
				String commentUserId = rpcStruct.getString("comments_uid");
				// Status "0" counts as moderated; any other value is hidden unless the comment
				// belongs to the current user.
				boolean isModerated = rpcStruct.getString("comments_status").equals("0");
				// only show moderated comments, or those posted by the current user
				if (isModerated || (userId.length() > 0 && userId.equals(commentUserId))) {
					commentsPanel.add(createCommentPanel(rpcStruct));
				}
			}
		}
		// revalidate and repaint are needed because components were added and removed after the
		// dialog was laid out.
		commentsPanel.revalidate();
		commentsPanel.repaint();
	}

	/**
	 * Create a panel showing the post label and text input box.
	 *
	 * @return the new panel
	 */
	private JPanel createPostPanel() {
		JPanel panel = new JPanel(new BorderLayout(5, 5));

		panel.add(new JLabel(messages.getString("community.view.list.comment.dialog.post.title")),
			BorderLayout.NORTH);

		final JTextArea postArea = new JTextArea();
		postArea.setRows(3);
		postArea.setWrapStyleWord(true);
		postArea.setLineWrap(true);
		panel.add(new JScrollPane(postArea), BorderLayout.CENTER);

		final JButton submitButton = new JButton(
			messages.getString("community.view.list.comment.dialog.post.submit"));
		panel.add(submitButton, BorderLayout.EAST);

		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		submitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The text is trimmed, so a whitespace-only entry sends nothing and leaves the
				// controls enabled.
				String comment = postArea.getText().trim();
				if (comment.length() > 0) {
					// The input and button stay disabled until the listener reports success or
					// error, so the same text cannot be submitted again while a post is pending.
					postArea.setEnabled(false);
					submitButton.setEnabled(false);
					MainFrame.getInstance().postComment(articleId, comment,
						new PositionListener() {
							public void onRangeChanged(int num, int position) {
								// Success resets the box and reloads the list, so the new comment
								// appears; refreshComments shows it to the poster even before it
								// is moderated.
								if (position != -1 && position >= num) {
									postArea.setEnabled(true);
									postArea.setText("");
									submitButton.setEnabled(true);
									loadComments();
								}
								// On error the controls are re-enabled but the text is kept so it
								// can be sent again; other position values leave them disabled.
								if (position == -1) { // error occur
									postArea.setEnabled(true);
									submitButton.setEnabled(true);
								}
							}
						});
				}
			}
		});

		return panel;
	}

	/**
	 * Create a panel displayed information that no comments existed.
	 *
	 * @return the new panel
	 */
	private JPanel createEmptyPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		panel.setBackground(Color.WHITE);

		JTextArea textArea = new JTextArea(
			messages.getString("community.view.list.comment.dialog.empty"));
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setForeground(Color.GRAY);

		panel.add(textArea, BorderLayout.CENTER);

		panel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		return panel;
	}

	/**
	 * Create a panel showing the comment.
	 *
	 * @param struct the comment data
	 * @return the new panel
	 */
	private JPanel createCommentPanel(XmlRpcStruct struct) {
		String userName = struct.getString("comments_name");
		String comment = struct.getString("comments_comment");
		// The timestamp arrives as seconds in a string and is multiplied by 1000 because Date
		// takes milliseconds; "1700" becomes 1,700,000 ms. A non-numeric value throws
		// NumberFormatException.
		long timestamp = Long.parseLong(struct.getString("comments_timestamp")) * 1000L;
		// Formatted in the JVM's default time zone.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timestamp));
		String status = struct.getString("comments_status");

		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		panel.setBackground(Color.WHITE);

		// The header template is chosen by status, so comments under moderation get a different
		// header text.
		String headerFormat = status.equals("0") ? // 0: moderated, else under moderation
			messages.getString("community.view.list.comment.dialog.header")
			: messages.getString("community.view.list.comment.dialog.header.moderate");

		// The user name is quoted because replaceFirst reads '$' and '\' in the replacement; the
		// time string holds only digits, '-', ':' and a space, so it needs no quoting.
		JLabel titleLabel = new JLabel(headerFormat
			.replaceFirst("__name__", Matcher.quoteReplacement(userName))
			.replaceFirst("__time__", time));
		titleLabel.setOpaque(true);
		titleLabel.setBackground(BACKGROUND_COLOR);
		panel.add(titleLabel, BorderLayout.NORTH);

		// The body goes through CssValueConverter.stripHtml before it is shown in a read-only,
		// word-wrapping area.
		JTextArea textArea = new JTextArea(CssValueConverter.stripHtml(comment));
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setEditable(false);

		panel.add(textArea, BorderLayout.CENTER);

		panel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(),
			BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		return panel;
	}
}
