package com.bridanor.foreui.widget.community;

import static com.bridanor.foreui.ProgramTestSupport.find;
import static com.bridanor.foreui.ProgramTestSupport.showing;
import static com.bridanor.foreui.ProgramTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.OnlineTestSupport;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import redstone.xmlrpc.XmlRpcStruct;

/** Job 1, from the program's start: sign in, upload a plot, find it listed, download it, comment, vote; a wrong password is refused first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommunityFrameTest {

	/**
	 * Folder the server serves and stores uploads in, also used for the thumbnail and plot files
	 * uploaded here.
	 */
	private static File work;

	@BeforeClass
	public static void start() throws Exception {
		work = Files.createTempDirectory("online").toFile();
		OnlineTestSupport.startProgram(work);
		// No place in the program opens the window (see the README): shown as it would be.
		SwingUtilities.invokeAndWait(() -> CommunityFrame.getInstance().setVisible(true));
	}

	/**
	 * Types the user name and password and clicks the login button. It then waits until the frame
	 * reports being signed in, or until the name field is again inside the frame's content pane.
	 */
	private static void login(final String password) throws Exception {
		final CommunityFrame frame = CommunityFrame.getInstance();
		final JTextField[] name = new JTextField[1];
		SwingUtilities.invokeAndWait(() -> {
			name[0] = find(frame, JTextField.class, f -> !(f instanceof JPasswordField));
			name[0].setText("alice");
			find(frame, JPasswordField.class).setText(password);
			find(frame, JButton.class, b -> b.getText().equals(GlobalEnv.getResourceBundle().getString("community.login.login"))).doClick();
		});
		waitFor(() -> frame.isLoggedIn() || SwingUtilities.isDescendingFrom(name[0], frame.getContentPane()));
	}

	/**
	 * Slot 1 starts at -2, a value the listener never stores, so the poll ends on the first final
	 * report. Progress reports with data below size are ignored. A report such as (4, 4) is stored
	 * and returns 4, and a failure reporting -1 returns -1.
	 */
	private static int await(java.util.function.Consumer<CompletionListener> call) throws Exception {
		final int[] result = { 0, -2 };
		call.accept((size, data) -> {
			if (data == -1 || data >= size) {
				result[0] = size;
				result[1] = data;
			}
		});
		waitFor(() -> result[1] != -2);
		return result[1];
	}

	@Test
	public void a_wrongPasswordIsRefused() throws Exception {
		login("wrong");
		assertFalse(CommunityFrame.getInstance().isLoggedIn());
		// The refusal text shows up in the messages list once the closer thread has dismissed the
		// message box.
		waitFor(() -> OnlineTestSupport.messages.contains("Wrong username or password."));
	}

	@Test
	public void b_uploadListDownloadAndComment() throws Exception {
		final CommunityFrame frame = CommunityFrame.getInstance();
		login("secret");
		waitFor(frame::isLoggedIn);

		final File thumb = new File(work, "thumb.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", thumb);
		final File plot = new File(work, "login_form.4ui");
		Files.write(plot.toPath(), "plot bytes".getBytes("UTF-8"));
		// An upload ends with data 4, and any earlier report with data below its size is ignored.
		assertEquals(4, await(l -> frame.uploadResource("Plot Login form", "A form", 0, thumb, plot, l)));

		// Fetches the first page of up to 10 listed resources.
		assertEquals(1, await(l -> frame.loadResourceView(0, 10, l)));
		XmlRpcStruct row = frame.getResourceViews().getStruct(0);
		assertEquals("Plot Login form", row.getString("node_title"));
		assertEquals("alice", row.getString("users_name"));

		// This host is reached through the JVM's proxy settings, which point at the local server.
		String url = "http://www.mockupstudio.example/" + row.getString("node_data_field_resource_type_field_resource_file_value");
		assertEquals(1, await(l -> frame.downloadResource(0, url, l)));
		// The download is saved under its own file name in the user's plot folder.
		assertEquals("plot bytes", new String(Files.readAllBytes(new File(GlobalEnv.getUserPlotPath(), "login_form.4ui").toPath()), "UTF-8"));

		assertEquals(1, await(l -> frame.postComment(row.getString("nid"), "Nice form", l)));
		assertEquals(1, await(l -> frame.loadComments(row.getString("nid"), l)));
		assertEquals("Nice form", frame.getCommentsView().getStruct(0).getString("comments_comment"));
		// The server keeps the uploaded file in a folder named after the user who uploaded it.
		assertTrue(new File(work, "sites/default/files/alice/login_form.4ui").isFile());

		// Vote from the download tab's listing, refreshed by going back to the tab.
		final String vote = GlobalEnv.getResourceBundle().getString("community.view.list.vote").replaceFirst("__count__", "0");
		final String voted = GlobalEnv.getResourceBundle().getString("community.view.list.vote.voted").replaceFirst("__count__", "0");
		// Moving to the other tab and back makes the download tab load its listing again, now
		// including the new upload.
		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = find(frame.getContentPane(), JTabbedPane.class);
			tabs.setSelectedIndex(1);
			tabs.setSelectedIndex(0);
		});
		waitFor(() -> find(frame.getContentPane(), HyperLinkButton.class, b -> vote.equals(b.getText()) && b.isEnabled()) != null);
		SwingUtilities.invokeAndWait(() -> find(frame.getContentPane(), HyperLinkButton.class, b -> vote.equals(b.getText())).doClick());
		// After the click, the button's label changes to the voted text.
		assertNotNull(find(frame.getContentPane(), HyperLinkButton.class, b -> voted.equals(b.getText())));
	}

	/** The comments of a resource whose title holds a '$' open from the download tab, titled with it. */
	@Test
	public void c_commentsOpenForTitleWithDollar() throws Exception {
		final CommunityFrame frame = CommunityFrame.getInstance();
		final File thumb = new File(work, "thumb.png");
		final File plot = new File(work, "price_list.4ui");
		Files.write(plot.toPath(), "plot bytes".getBytes("UTF-8"));
		assertEquals(4, await(l -> frame.uploadResource("Price list in US$", "A list", 0, thumb, plot, l)));

		SwingUtilities.invokeAndWait(() -> {
			JTabbedPane tabs = find(frame.getContentPane(), JTabbedPane.class);
			tabs.setSelectedIndex(1);
			tabs.setSelectedIndex(0);
		});
		waitFor(() -> find(frame.getContentPane(), JLabel.class, "Price list in US$") != null);
		final String comment = GlobalEnv.getResourceBundle().getString("community.view.list.comment").replaceFirst("__count__", "0");
		// The link is looked up inside the row that holds the title label, two parents up.
		// invokeLater lets the test thread go on to poll for the dialog without waiting for the
		// click to be handled.
		SwingUtilities.invokeLater(() -> find(find(frame.getContentPane(), JLabel.class, "Price list in US$").getParent().getParent(),
				HyperLinkButton.class, comment).doClick());
		waitFor(() -> showing(CommentDialog.class) != null);
		final CommentDialog dialog = showing(CommentDialog.class);
		// String.replace inserts the title literally. With replaceFirst, the '$' in the title
		// would be read as a group reference.
		assertEquals(GlobalEnv.getResourceBundle().getString("community.view.list.comment.dialog.title").replace("__title__", "Price list in US$"),
				dialog.getTitle());
		SwingUtilities.invokeLater(dialog::dispose);
	}

	/** A file the server does not have is reported as failed, with a message, and nothing is installed. */
	@Test
	public void d_failedDownloadIsReported() throws Exception {
		final CommunityFrame frame = CommunityFrame.getInstance();
		final String url = "http://www.mockupstudio.example/sites/default/files/alice/missing_form.4ui";
		// A missing file makes the listener report -1 rather than a count.
		assertEquals(-1, await(l -> frame.downloadResource(0, url, l)));
		// The message box shown for the failure contains the URL that failed.
		waitFor(() -> OnlineTestSupport.messages.contains(url));
		assertFalse(new File(GlobalEnv.getUserPlotPath(), "missing_form.4ui").exists());
	}

	/** The community calls, the session id with them, reach the service over https. */
	@Test
	public void e_listingTravelsOverHttps() throws Exception {
		await(l -> CommunityFrame.getInstance().loadResourceView(0, 10, l));
		// The server records the scheme each RPC method arrived on, keyed by method name.
		assertEquals("https", OnlineTestSupport.server.schemes.get("views.get"));
	}

	/** The sign-up form's name field stays within its 16 characters when a longer name is pasted, and a selected full name can be typed over. */
	@Test
	public void e_registerNameKeepsItsLimit() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			CommunityRegisterDialog dialog = new CommunityRegisterDialog();
			// shown without blocking, so keys reach its fields
			dialog.setModal(false);
			dialog.setVisible(true);
			JTextField name = find(dialog, JTextField.class, f -> !(f instanceof JPasswordField));
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("abcdefghijklmnopqrstuvwxyz"), null);
			// The pasted text is 26 characters long, so anything over 16 has to be cut or refused
			// by the field.
			name.paste();
			assertTrue(name.getText(), name.getText().length() <= 16);
			name.setText("abcdefghijklmnop");
			name.selectAll();
			// With all 16 characters selected, typing 'x' replaces the selection instead of being
			// blocked by the limit.
			name.dispatchEvent(new KeyEvent(name, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, 'x'));
			assertEquals("x", name.getText());
			dialog.dispose();
		});
	}
}
