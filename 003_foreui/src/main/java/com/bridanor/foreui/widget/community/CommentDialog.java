/*
 * Shows a modal dialog listing the comments of one content item and a form to post a new one, both
 * served through the shared CommunityFrame instance. The constructor puts a loading label in the
 * list and asks CommunityFrame to load comments for the target id. When the listener reports a
 * complete load, showComments rebuilds the list from CommunityFrame's comments view. A successful
 * post clears the input and runs the same fetch again, so the list is rebuilt after every post.
 */
package com.bridanor.foreui.widget.community;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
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
 * 
 * Comment dialog;
 */
public class CommentDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Bundle strings hold placeholders such as __title__, __name__ and __time__, which are
	 * replaced below with replaceFirst.
	 */
	private static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();
	
	private static final Color headerBackground = new Color(240, 240, 240);
	
	private static final int WIDTH=400,HEIGHT=500;
	
	/**
	 * A single label shared by every dialog of this class; showComments removes it from the list
	 * with removeAll.
	 */
	private static final JLabel loadingLabel = new JLabel(GlobalEnv.getImageIcon("loading_big.gif"));
	
	static {
		loadingLabel.setBorder(null);
		loadingLabel.setMaximumSize(new Dimension(65535, 65535));
		loadingLabel.setAlignmentX(0.5f);
		loadingLabel.setAlignmentY(0.5f);
	}
	
	private JPanel commentsPanel;
	
	private String targetId;
	
	public CommentDialog(String title, String contentId) throws HeadlessException {
		super(CommunityFrame.getInstance());
		
		targetId = contentId;
		
		// quoteReplacement makes any $ or \ in the title appear literally instead of being read as
		// group references.
		setTitle(bundle.getString("community.view.list.comment.dialog.title").replaceFirst("__title__", Matcher.quoteReplacement(title)));
		setModal(true);
		setLayout(new BorderLayout());
		
		commentsPanel = new JPanel();
		commentsPanel.setLayout(new BoxLayout(commentsPanel, BoxLayout.PAGE_AXIS));
		add(new JScrollPane(commentsPanel), BorderLayout.CENTER);
		
		add(createPostPanel(), BorderLayout.SOUTH);

		// The loading label stays in the list until showComments clears it, so it also stays if
		// the load reports an error (-1).
		commentsPanel.add(loadingLabel);
		
		fetchComments();
		
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
		pack();
	}

	/**
	 * load comments and show them when done
	 */
	private void fetchComments() {
		// Comments are shown only once the loaded count reaches the expected count; for example
		// size 5 with data 3 keeps waiting, while data 5 shows them.
		CommunityFrame.getInstance().loadComments(
				targetId, new CompletionListener() {
					@Override
					public void onResult(int size, int data) {
						/**
						 * show data
						 */
						if(data != -1 && data >= size)
							showComments();					
					}
				});		
	}

	private void showComments() {
		// Clears both the loading label and any list from an earlier fetch, so a reload after
		// posting does not duplicate entries.
		commentsPanel.removeAll();
		
		XmlRpcArray array = CommunityFrame.getInstance().getCommentsView();
		if(array!=null) {
			/**
			 * add comments
			 */
			int size = array.size();
			// An empty array shows the placeholder panel, while a null view leaves the list blank.
			if(size == 0) {
				commentsPanel.add(createEmptyPanel());
			}
			
			String userId = CommunityFrame.getInstance().getUserId();
			
			for (int i = 0; i < size; i++) {
				XmlRpcStruct s = array.getStruct(i);
				
				// A comment is added if its status is "0", or if its uid equals the current user
				// id; with an empty user id, only status "0" comments appear.
				String id = s.getString("comments_uid");
				
				/**
				 * show valid comment and self comment
				 */
				if(s.getString("comments_status").equals("0")
						 ||
					(userId.length()>0 && userId.equals(id)))
					commentsPanel.add(createCommentPanel(s));
				
			}
		}
		
		// Components were added after layout, so revalidate and repaint are needed for them to
		// appear.
		commentsPanel.revalidate();
		commentsPanel.repaint();
	}

	/**
	 * build panel for comment post
	 */
	private JPanel createPostPanel() {
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		
		/**
		 * add title
		 */
		panel.add(new JLabel(bundle.getString("community.view.list.comment.dialog.post.title")),
				BorderLayout.NORTH);
		
		/**
		 * wrap-around textarea
		 */
		final JTextArea input = new JTextArea();
		input.setRows(3);
		input.setWrapStyleWord(true);
		input.setLineWrap(true);		
		
		panel.add(new JScrollPane(input), BorderLayout.CENTER);
		
		/**
		 * submit button
		 */
		final JButton submitButton = new JButton(bundle.getString("community.view.list.comment.dialog.post.submit"));
		panel.add(submitButton, BorderLayout.EAST);
		
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		/**
		 * submit listener
		 */
		submitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Input that is blank after trimming is ignored and nothing is posted.
				String content = input.getText().trim();
				if(content.length() > 0) {
					// Both controls stay disabled until the post reports success or error, so the
					// same text can't be sent twice while it is pending.
					input.setEnabled(false);
					submitButton.setEnabled(false);
					
					CommunityFrame.getInstance().postComment(
							targetId, content,
							new CompletionListener() {
						@Override
						public void onResult(int size, int data) {
							/**
							 * enable components
							 */
							if(data != -1 && data >= size) {
								// The text is cleared only on success; in the error branch below,
								// the controls are enabled again and the typed text is kept.
								input.setEnabled(true);
								input.setText("");
								submitButton.setEnabled(true);
								
								/**
								 * reload comments
								 */
								fetchComments();
								return;
							}
							
							/**
							 * enable on error
							 */
							if(data == -1) {
								input.setEnabled(true);
								submitButton.setEnabled(true);								
								return;								
							}
						}
					});											
				}
			}
		});
		
		return panel;
	}
	
	/**
	 * build panel for empty comments
	 */
	private JPanel createEmptyPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		panel.setBackground(Color.WHITE);
		
		/**
		 * show empty text
		 */
		JTextArea contentText = 
			new JTextArea(bundle.getString("community.view.list.comment.dialog.empty"));
		contentText.setWrapStyleWord(true);
		contentText.setLineWrap(true);
		contentText.setEditable(false); 
		contentText.setForeground(Color.GRAY);
		
		panel.add(contentText, BorderLayout.CENTER);
		
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5,5,5,5)));	
		
		return panel;
	}

	/**
	 * build panel for comment
	 */
	private JPanel createCommentPanel(XmlRpcStruct s) {
		/**
		 * read attributes
		 */
		String userName = s.getString("comments_name");
		String message = s.getString("comments_comment");
		// The timestamp is in seconds and is multiplied to milliseconds for Date, e.g. "1000"
		// becomes 1000000 ms; non-numeric text makes parseLong throw.
		long ms = Long.parseLong(s.getString("comments_timestamp"))*1000;
		String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
		
		String status = s.getString("comments_status");
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		panel.setBackground(Color.WHITE);
		
		/**
		 * add header
		 */
		String headerStr = 
			status.equals("0")?
					bundle.getString("community.view.list.comment.dialog.header"):
					bundle.getString("community.view.list.comment.dialog.header.moderate");
		
		// Only the name is quoted for replaceFirst because the formatted date contains only
		// digits, dashes, a space and a colon.
		JLabel header = new JLabel(
				headerStr.replaceFirst("__name__", Matcher.quoteReplacement(userName))
				.replaceFirst("__time__", dateString));
		header.setOpaque(true);
		header.setBackground(headerBackground);
		panel.add(header, BorderLayout.NORTH);		
		
		/**
		 * show content of wrap-around textarea
		 */
		JTextArea contentText = new JTextArea(StyleUtils.htmlToText(message));
		contentText.setWrapStyleWord(true);
		contentText.setLineWrap(true);
		contentText.setEditable(false);
		
		panel.add(contentText, BorderLayout.CENTER);
		
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(5,5,5,5)));	
		
		return panel;
	}

}
