/*
 * Sitemap editor with a split pane: on the left a tree of pages, folders and attachments above a
 * toolbar, and on the right a form for the selected node. Each change of tree selection first lets
 * the tree record the new path, then recomputes the button states and rebuilds the form. Toolbar
 * buttons call the tree's own add, move and delete methods, while form edits run commands through
 * the plot area's command queue. Until setPlotArea supplies a plot area, all buttons stay
 * disabled.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.document.RenamePageCommand;
import com.bridanor.foreui.command.document.SetStartingPageCommand;
import com.bridanor.foreui.command.document.SetPageNoteCommand;
import com.bridanor.foreui.command.document.RenameAttachmentCommand;
import com.bridanor.foreui.command.document.ExcludeFolderCommand;
import com.bridanor.foreui.command.document.RenameFolderCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.sitemap.Attachment;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.enhance.CenterLayout;
import com.bridanor.foreui.widget.enhance.CompactButton;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class SitemapPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();
	/**
	 * The width of 65535 lets BoxLayout stretch a row across the whole form, while the height of
	 * 30 keeps it from growing vertically.
	 */
	private static final Dimension FULL_WIDTH_SIZE = new Dimension(65535, 30);

	private SiteMapTree sitemapTree;
	private PlotArea plotArea;
	private JButton addPageButton;
	private JButton duplicatePageButton;
	private JButton addFolderButton;
	private JButton upPageButton;
	private JButton downPageButton;
	private JButton deletePageButton;
	private JPanel detailPanel;
	private JButton addAttachmentButton;

	public SitemapPanel() {
		setLayout(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// 创建水平分割面板
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setDividerSize(5);
		add(splitPane, BorderLayout.CENTER);

		// 左侧面板：包含树和按钮
		JPanel leftPanel = new JPanel(new BorderLayout(5, 5));
		splitPane.setLeftComponent(leftPanel);

		// 创建树显示页面
		sitemapTree = new SiteMapTree();
		sitemapTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// The tree is told the new lead path before the button states and the form read
				// the selection.
				sitemapTree.onPathSelected(e.getNewLeadSelectionPath());
				updateButtonStates();
				updateDetailPanel();
			}
		});
		JScrollPane treeScrollPane = new JScrollPane(sitemapTree);
		treeScrollPane.setPreferredSize(new Dimension(250, 300));
		leftPanel.add(treeScrollPane, BorderLayout.CENTER);

		// 创建按钮面板
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		leftPanel.add(buttonPanel, BorderLayout.SOUTH);

		// 添加页面按钮
		addPageButton = new CompactButton(GlobalEnv.getImageIcon("add_page.png"));
		addPageButton.setToolTipText(bundle.getString("document.sitemap.button.add.page"));
		addPageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sitemapTree.addPageRef();
			}
		});
		buttonPanel.add(addPageButton);

		// 添加副本页面按钮
		duplicatePageButton = new CompactButton(GlobalEnv.getImageIcon("duplicate_page.png"));
		duplicatePageButton.setToolTipText(bundle.getString("document.sitemap.button.duplicate.page"));
		duplicatePageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sitemapTree.addPage();
			}
		});
		buttonPanel.add(duplicatePageButton);

		// 添加文件夹按钮
		addFolderButton = new CompactButton(GlobalEnv.getImageIcon("add_folder.png"));
		addFolderButton.setToolTipText(bundle.getString("document.sitemap.button.add.folder"));
		addFolderButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sitemapTree.addFolder();
			}
		});
		buttonPanel.add(addFolderButton);

		// 添加附件按钮
		addAttachmentButton = new CompactButton(GlobalEnv.getImageIcon("add_attachment.png"));
		addAttachmentButton.setToolTipText(bundle.getString("document.sitemap.button.add.attachment"));
		addAttachmentButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sitemapTree.addAttachments();
			}
		});
		buttonPanel.add(addAttachmentButton);

		// 上移按钮
		upPageButton = new CompactButton(GlobalEnv.getImageIcon("up.png"));
		upPageButton.setToolTipText(bundle.getString("document.sitemap.button.up.page"));
		upPageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sitemapTree.moveUp();
			}
		});
		buttonPanel.add(upPageButton);

		// 下移按钮
		downPageButton = new CompactButton(GlobalEnv.getImageIcon("down.png"));
		downPageButton.setToolTipText(bundle.getString("document.sitemap.button.down.page"));
		downPageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				sitemapTree.moveDown();
			}
		});
		buttonPanel.add(downPageButton);

		// 删除页面按钮
		deletePageButton = new CompactButton(GlobalEnv.getImageIcon("delete.png"));
		deletePageButton.setToolTipText(bundle.getString("document.sitemap.button.delete.page"));
		deletePageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With nothing selected, delete does nothing.
				if (sitemapTree.getSelectionPath() == null)
					return;

				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) sitemapTree.getSelectionPath().getLastPathComponent();
				// Deletion is chosen by the user object's type; a node holding any other type is
				// ignored.
				if (selectedNode.getUserObject() instanceof PageRef) {
					sitemapTree.deletePageRef();
				} else if (selectedNode.getUserObject() instanceof Folder) {
					sitemapTree.deleteFolder();
				} else if (selectedNode.getUserObject() instanceof Attachment) {
					sitemapTree.deleteAttachment();
				}
			}
		});
		buttonPanel.add(deletePageButton);

		// At this point plotArea is still null, so this call disables every button.
		updateButtonStates();

		// 右侧面板：显示所选节点的详细信息
		detailPanel = new JPanel();
		detailPanel.setPreferredSize(new Dimension(320, 350));
		// Nothing is selected yet, so this only clears the empty panel; the BoxLayout set next
		// stacks the rows that later forms add.
		updateDetailPanel();

		detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.PAGE_AXIS));

		splitPane.setRightComponent(detailPanel);
	}

	// 设置 PlotArea 以操作数据
	public void setPlotArea(PlotArea plotArea) {
		this.plotArea = plotArea;
		// The tree receives the same plot area before the buttons and the form are refreshed from
		// it.
		sitemapTree.setPlotArea(plotArea);
		updateButtonStates();
		updateDetailPanel();
	}

	// 更新按钮状态
	private void updateButtonStates() {
		if (plotArea != null) {
			addFolderButton.setEnabled(true);
			addPageButton.setEnabled(true);
			// Duplicate and delete start disabled and are enabled only in the selection branch
			// below.
			duplicatePageButton.setEnabled(false);
			deletePageButton.setEnabled(false);
			addAttachmentButton.setEnabled(true);

			if (sitemapTree.getSelectionPath() != null) {
				DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) sitemapTree.getSelectionPath().getLastPathComponent();
				// Up and down depend on the node's position among its siblings; with 3 siblings,
				// index 0 enables only down, index 2 enables only up, and index 1 enables both.
				int childCount = selectedNode.getParent().getChildCount();
				int currentIndex = selectedNode.getParent().getIndex(selectedNode);
				upPageButton.setEnabled(currentIndex > 0);
				downPageButton.setEnabled(currentIndex < childCount - 1);

				if (selectedNode.getUserObject() instanceof PageRef) {
					PageRef pageRef = (PageRef) selectedNode.getUserObject();

					duplicatePageButton.setEnabled(true);
					upPageButton.setToolTipText(bundle.getString("document.sitemap.button.up.page"));
					downPageButton.setToolTipText(bundle.getString("document.sitemap.button.down.page"));
					// A page reference is deletable only when canBeDeleted allows it, while
					// folders and attachments, handled in the else branch, can always be deleted.
					deletePageButton.setEnabled(pageRef.canBeDeleted());
					deletePageButton.setToolTipText(bundle.getString("document.sitemap.button.delete.page"));

				} else {
					// This branch handles both folders and attachments and gives them the folder
					// tooltips.
					duplicatePageButton.setEnabled(false);
					upPageButton.setToolTipText(bundle.getString("document.sitemap.button.up.folder"));
					downPageButton.setToolTipText(bundle.getString("document.sitemap.button.down.folder"));
					deletePageButton.setEnabled(true);
					deletePageButton.setToolTipText(bundle.getString("document.sitemap.button.delete.folder"));
				}

			}
		} else {
			addFolderButton.setEnabled(false);
			addPageButton.setEnabled(false);
			duplicatePageButton.setEnabled(false);
			upPageButton.setEnabled(false);
			downPageButton.setEnabled(false);
			deletePageButton.setEnabled(false);
			addAttachmentButton.setEnabled(false);
		}
	}

	// 重载树数据
	public void reload() {
		// The tree is rebuilt from the data, then revalidated so that its size and layout follow
		// the new nodes.
		sitemapTree.rebuild();
		sitemapTree.revalidate();
		updateButtonStates();
		this.repaint();
	}

	private void updateDetailPanel() {
		if (sitemapTree.getSelectionPath() != null) {
			// The old form is removed before the form for the newly selected node is built.
			detailPanel.removeAll();

			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) sitemapTree.getSelectionPath().getLastPathComponent();
			// Every tree user object is cast to Node, and the form is chosen by its subtype.
			Node node = (Node) selectedNode.getUserObject();
			if (node instanceof Folder) {
				final Folder folder = (Folder) node;

				// 边框
				TitledBorder pageBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
						bundle.getString("document.sitemap.folder"));
				detailPanel.setBorder(BorderFactory.createCompoundBorder(pageBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

				// 文件夹名称
				TextFieldInput titleInput = new TextFieldInput(bundle.getString("document.sitemap.folder.name"), folder.getFolderName(), new LabeledEditPanel.ValueCallback() {
					@Override
					public void onApply(String value) {
						// Without a plot area no rename command is issued, and the applied text is
						// simply dropped.
						if (plotArea != null) {
							RenameFolderCommand cmd = new RenameFolderCommand(folder, value);
							plotArea.getCommandQueue().execute(cmd);
						}
					}
				});
				titleInput.setMaximumSize(FULL_WIDTH_SIZE);
				titleInput.setAlignmentX(Component.LEFT_ALIGNMENT);
				detailPanel.add(titleInput);
				detailPanel.add(Box.createVerticalStrut(10));

				// 导出时忽略此文件夹
				final JCheckBox excludeCheckBox = new JCheckBox(bundle.getString("document.sitemap.folder.exclude"));
				excludeCheckBox.setSelected(folder.isExcludedFromOutput());
				excludeCheckBox.setMaximumSize(FULL_WIDTH_SIZE);
				excludeCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
				excludeCheckBox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (plotArea != null) {
							// The command receives the checkbox's state after the click, so each
							// toggle flips the folder's exclusion.
							ExcludeFolderCommand cmd = new ExcludeFolderCommand(folder, excludeCheckBox.isSelected());
							plotArea.getCommandQueue().execute(cmd);
						}
					}
				});
				detailPanel.add(excludeCheckBox);

			} else if (node instanceof Attachment) {
				final Attachment attachment = (Attachment) node;

				// 边框
				TitledBorder pageBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
						bundle.getString("document.sitemap.attachment"));
				detailPanel.setBorder(BorderFactory.createCompoundBorder(pageBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

				// 附件名称
				TextFieldInput attachmentNameInput = new TextFieldInput(bundle.getString("document.sitemap.attachment.name"), attachment.getAttachmentName(), new LabeledEditPanel.ValueCallback() {
					// This timestamp belongs to this callback, so it is reset each time a new
					// attachment form is built.
					private long lastWarningMillis = 0;

					@Override
					public void onApply(String value) {
						if (plotArea != null) {
							// The new name is resolved inside the plot's attachment folder to test
							// for a clash with an existing file.
							File attFile = new File(GlobalEnv.getPlotAttachmentFolderPath(plotArea.getPlot()), value);
							// 重置文本后一秒内不再重复提示
							if (attFile.exists() && (System.currentTimeMillis() - lastWarningMillis > 1000)) {
								JOptionPane.showMessageDialog(MainApp.mainFrame, bundle.getString("document.sitemap.attachment.name.existed"), bundle.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
								// The attachment name field is the only TextFieldInput in this
								// form, so the first match is the field being edited.
								List<TextFieldInput> descendantsOfClass = SwingUtil.getDescendantsOfClass(TextFieldInput.class, detailPanel);
								if (descendantsOfClass.size() > 0) {
									// The timestamp is taken before setText, because restoring the
									// text can trigger another apply that has to fall within the
									// 1000 ms window.
									lastWarningMillis = System.currentTimeMillis();
									descendantsOfClass.get(0).getTextField().setText(attachment.getAttachmentName());
								}
							} else {
								RenameAttachmentCommand cmd = new RenameAttachmentCommand(plotArea.getPlot(), attachment, value);
								plotArea.getCommandQueue().execute(cmd);
							}
						}
					}
				});
				attachmentNameInput.setMaximumSize(FULL_WIDTH_SIZE);
				attachmentNameInput.setAlignmentX(Component.LEFT_ALIGNMENT);
				detailPanel.add(attachmentNameInput);
				detailPanel.add(Box.createVerticalStrut(10));

			} else if (node instanceof PageRef) {
				final PageRef pageRef = (PageRef) node;
				// The page and its index are both looked up by the reference's page id; the index
				// is reused by the rename, master and note commands below.
				final Page dataPage = plotArea.getPlot().getPageById(pageRef.getPageId());
				final int pageIndex = plotArea.getPlot().getPageIndexById(pageRef.getPageId());

				// 边框
				String indexTitle = bundle.getString("document.sitemap.page.index").replaceFirst("__index__", String.valueOf(pageIndex + 1) + " ");
				TitledBorder pageBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), indexTitle);
				detailPanel.setBorder(BorderFactory.createCompoundBorder(pageBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

				// 页面Title
				TextFieldInput titleInput = new TextFieldInput(bundle.getString("document.sitemap.page.title"), dataPage.getName(), new LabeledEditPanel.ValueCallback() {
					@Override
					public void onApply(String value) {
						if (plotArea != null) {
							RenamePageCommand cmd = new RenamePageCommand(plotArea, pageIndex, value);
							plotArea.getCommandQueue().execute(cmd);
						}
					}
				});
				titleInput.setMaximumSize(FULL_WIDTH_SIZE);
				titleInput.setAlignmentX(Component.LEFT_ALIGNMENT);
				detailPanel.add(titleInput);
				detailPanel.add(Box.createVerticalStrut(10));

				// 设为起始页
				String startingPageId = plotArea.getPlot().getParameters().get("starting.page.id");
				final JCheckBox startCheckBox = new JCheckBox(bundle.getString("document.sitemap.page.set.as.starter"), pageRef.getPageId().equals(startingPageId));
				// A page excluded from output cannot become the starting page, so the box is
				// disabled, unchecked and gets no listener.
				if (pageRef.isExcludedFromOutput()) {
					startCheckBox.setEnabled(false);
					startCheckBox.setSelected(false);
					startCheckBox.setToolTipText(bundle.getString("command.doc.set.starting.page.disabled.tips"));
				} else {
					startCheckBox.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Checking makes this page the start. Unchecking clears the start only
							// if this page still holds it, so another page's setting is never
							// cleared from here.
							if (startCheckBox.isSelected()) {
								SetStartingPageCommand command = new SetStartingPageCommand(plotArea, pageRef.getPageId());
								plotArea.getCommandQueue().execute(command);
							} else {
								Object curStartingPageId = plotArea.getPlot().getParameters().get("starting.page.id");
								if (pageRef.getPageId().equals(curStartingPageId)) {
									SetStartingPageCommand command = new SetStartingPageCommand(plotArea, null);
									plotArea.getCommandQueue().execute(command);
								}
							}
						}
					});
				}

				detailPanel.add(startCheckBox);
				detailPanel.add(Box.createVerticalStrut(10));

				// 分割线
				JSeparator separator = new JSeparator();
				// The separator's height is capped at 1 so that BoxLayout does not give it extra
				// vertical space.
				separator.setMaximumSize(new Dimension(65535, 1));
				detailPanel.add(separator);
				detailPanel.add(Box.createVerticalStrut(10));

				// 母版
				JPanel masterPagePanel = new JPanel(new BorderLayout(5, 5));
				masterPagePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
				masterPagePanel.setMaximumSize(FULL_WIDTH_SIZE);
				detailPanel.add(masterPagePanel);

				JLabel label = new JLabel(bundle.getString("document.sitemap.page.master"));
				label.setIcon(GlobalEnv.getImageIcon("master_page.png"));
				masterPagePanel.add(label, BorderLayout.WEST);

				// 母版选择框
				MasterPageComboBox masterPageComboBox = new MasterPageComboBox(plotArea, pageIndex);
				// Outside the BridaNor look and feel, each list item carries its full name as a
				// tooltip.
				if (!LookAndFeelColors.isBridaNor()) {
					masterPageComboBox.setRenderer(new DefaultListCellRenderer() {
						private static final long serialVersionUID = 1L;

						@Override
						public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
							JComponent comp = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
							comp.setToolTipText(value.toString());
							return comp;
						}
					});
				}
				JPanel masterPageCenterPanel = new JPanel(new CenterLayout());
				masterPageCenterPanel.add(masterPageComboBox);
				masterPagePanel.add(masterPageCenterPanel, BorderLayout.CENTER);

				// 页面注释
				TextAreaInput noteInput = new TextAreaInput(bundle.getString("document.sitemap.page.note"), dataPage.getNote(),
						new LabeledEditPanel.ValueCallback() {
							@Override
							public void onApply(String value) {
								if (plotArea != null) {
									// An empty note is stored as null rather than as an empty
									// string.
									String text = (value.length() > 0 ? value : null);
									SetPageNoteCommand cmd = new SetPageNoteCommand(plotArea, pageIndex, text);
									plotArea.getCommandQueue().execute(cmd);
								}
							}
						});
				// Unlike the rows capped at a height of 30, the note area may grow in both
				// directions, so it takes the vertical space left in the form.
				noteInput.setMaximumSize(new Dimension(65535, 65535));
				noteInput.setAlignmentX(Component.LEFT_ALIGNMENT);
				noteInput.getLabel().setIcon(GlobalEnv.getImageIcon("note.png"));
				detailPanel.add(noteInput);
			}

			// After its children are replaced, the panel must be revalidated to lay out the new
			// form and repainted to show it.
			detailPanel.revalidate();
			detailPanel.repaint();
		} else {
			// With no selection the form is emptied, and the border from the last selected node
			// stays in place.
			detailPanel.removeAll();
			detailPanel.revalidate();
			detailPanel.repaint();
		}
	}
}
