/*
 * Shows one palette entry for a saved user Plot: a cached thumbnail of its elements, its title,
 * and edit, remove and move buttons that appear only while the entry is hovered. createNewElements
 * hands out clones of the plot's elements, shifted by the plot's bounds origin. Each instance is
 * registered in a static weak map under the plot's identification so it can be looked up by id.
 * Edits rewrite the plot's summary map and save the archive off the event thread, while moves and
 * removals are passed to the enclosing panes.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.EdtUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.export.PlotArchive;
import com.bridanor.foreui.widget.forms.ElementInfoDialog;
import com.bridanor.foreui.widget.plot_area.ElementProxy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CustomElementSource extends BaseElementSource {

	private static final long serialVersionUID = 1L;
	private static final Map<String, CustomElementSource> INSTANCE_MAP = new WeakHashMap<String, CustomElementSource>();
	private JButton editButton, removeButton, moveButton;
	private String id;
	public CustomElementSource(Plot plot) {
		super(plot);
		id = plot.getIdentification();
		// A second source built for the same identification replaces the earlier entry in the map.
		INSTANCE_MAP.put(id, this);
		this.setLayout(new BorderLayout());
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		panel.setOpaque(false);
		removeButton = new JButton(AppResources.getIcon("delete.png"));
		removeButton.setToolTipText(BUNDLE.getString("element.source.custom.remove.tip"));
		removeButton.setPreferredSize(new Dimension(18, 18));
		removeButton.setVisible(false);
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeMe();
			}
		});
		// Each button forwards its enter and exit events to this source, so moving the pointer
		// onto a button still counts as hovering and the buttons stay visible.
		postMouseEventToOwner(removeButton);
		panel.add(removeButton);
		editButton = new JButton(AppResources.getIcon("edit.png"));
		editButton.setToolTipText(BUNDLE.getString("element.source.custom.edit.tip"));
		editButton.setPreferredSize(new Dimension(18, 18));
		editButton.setVisible(false);
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editMe();
			}
		});
		postMouseEventToOwner(editButton);
		panel.add(editButton);
		moveButton = new JButton(AppResources.getIcon("move_lib.png"));
		moveButton.setToolTipText(BUNDLE.getString("element.source.custom.move.tip"));
		moveButton.setPreferredSize(new Dimension(18, 18));
		moveButton.setVisible(false);
		moveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				moveMe();
			}
		});
		postMouseEventToOwner(moveButton);
		panel.add(moveButton);
		this.add(panel, BorderLayout.SOUTH);
	}
	/**
	 * Returns null when no source was registered under the id, or when its weak entry has been
	 * cleared.
	 */
	public static CustomElementSource getInstanceById(String id) {
		return INSTANCE_MAP.get(id);
	}
	private void removeMe() {
		int selectedValue = JOptionPane.showConfirmDialog(MainApp.mainFrame,
				BUNDLE.getString("element.source.custom.remove.confirm"),
				BUNDLE.getString("element.source.custom.remove.confirm.title"),
			    JOptionPane.YES_NO_OPTION);
        // 0 is JOptionPane.YES_OPTION; "No" or closing the dialog leaves the source in place.
        if (selectedValue == 0) {
        	Container parentContainer = this.getParent();
        	// Climbs the ancestors to the nearest ElementSourcePane; if none is found the loop
        	// ends on null and nothing is removed.
        	while (!(parentContainer instanceof ElementSourcePane)) {
        		parentContainer = parentContainer.getParent();
        		if (parentContainer == null) {
        			break;
        		}
        	}
        	if (parentContainer != null) {
        		((ElementSourcePane)parentContainer).selfRemoveElementSource(this);
        	}
        }
	}
	private void editMe() {
		// The summary map is the plot's own map, so the puts below change the plot in memory as
		// well as in the saved file.
		final Plot fcePlot = (Plot)getUserObj();
		final Map summaryMap = fcePlot.getSummary();
		final File plotFile = new File(PlotArchive.getFileName(fcePlot));
		final ElementInfoDialog dlg = new ElementInfoDialog();
		dlg.setSelectedFile(plotFile);
		dlg.setFileNameEnabled(false);
		dlg.setFileName(plotFile.getName());
		dlg.setElementTitle((String)summaryMap.get("title"));
		dlg.setAuthor((String)summaryMap.get("author"));
		dlg.setDescription((String)summaryMap.get("description"));
		dlg.setVisible(true);
		if (dlg.isConfirmed()) {
			// The file write runs off the event thread; repaint only queues a paint request, so it
			// may be called from there.
			EdtUtil.runOffEventThread(new Runnable() {
				@Override
				public void run() {
					summaryMap.put("title", dlg.getElementTitle());
					summaryMap.put("author", dlg.getAuthor());
					summaryMap.put("description", dlg.getDescription());
					PlotArchive.saveToFile(fcePlot, plotFile);
					repaint();
				}
			});
		}
		// Hover is cleared whether or not the dialog was confirmed, so the buttons hide once it
		// closes.
		isHover = false;
		onHoverStateChanged();
	}
	/**
	 * 移动到指定的库文件夹下
	 */
	private void moveMe() {
		String libName = getOwnerLibraryName();
		List<String> libList = FceManager.getInstance().getLibraryNames();
		// Inside a sub-library, the default label is put first and the current library is removed,
		// so only other destinations are offered. In the root folder, only the named libraries are
		// listed and the message names the default library.
		if (libName != null) {
			libList.add(0, BUNDLE.getString("element.source.library.name.default"));
			libList.remove(libName);
		} else {
			libName = BUNDLE.getString("element.source.library.name.default");
		}
		Object[] possibilities = libList.toArray();
		String selectedLib = (String)JOptionPane.showInputDialog(
					MainApp.mainFrame,
					BUNDLE.getString("element.source.library.move.to.lib.message").replaceFirst("__lib__", libName),
					BUNDLE.getString("element.source.library.move.to.lib.title"),
					JOptionPane.PLAIN_MESSAGE,
					null,
					possibilities, 
					possibilities.length > 0 ? possibilities[0] : null
				);
		// showInputDialog returns null when the user cancels, and then nothing moves.
		if (selectedLib != null) {
			File targetFolder = null;
			// The default label maps to the root customize folder; any other choice maps to a
			// subfolder of that name.
			if (selectedLib.equals(BUNDLE.getString("element.source.library.name.default"))) {
				targetFolder = new File(AppResources.getUserCustomizeFolder());
			} else {
				targetFolder = new File(AppResources.getUserCustomizeFolder(), selectedLib);
			}
			CustomElementSourcePane.movePlotToFolder((Plot)getUserObj(), targetFolder);
		}
	}
	private void postMouseEventToOwner(JComponent comp) {
		comp.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				CustomElementSource.this.mouseEntered(e);
			}
			@Override
			public void mouseExited(MouseEvent e) {
				CustomElementSource.this.mouseExited(e);
			}
		});
	}
	@Override
	public BaseElement[] createNewElements() {
		Plot _plot = (Plot)this.getUserObj();
		Rectangle sampleBounds = _plot.getActualBounds(0);
		List<BaseElement> list = _plot.getElements();
		BaseElement[] arr = new BaseElement[list.size()];
		try {
			for (int i=0; i<list.size(); i++) {
				// Each clone is shifted by the bounds origin. With bounds at x=100, an element at
				// x=130 is given 30, so the group's left edge lands at 0.
				arr[i] = list.get(i).clone();
				// 一个库可能有多个元素，左上角放在0,0点
				arr[i].moveX(arr[i].getX() - sampleBounds.x);
				arr[i].moveY(arr[i].getY() - sampleBounds.y);
			}
		} catch (CloneNotSupportedException e1) {
		}
		return arr;
	}
	@Override
	public String[] generateKeywords() {
		Plot _plot = (Plot)this.getUserObj();
		String tmpString = (String)_plot.getSummary().get("title");
		// The lowercased title is the only keyword, so searches match against the title alone.
		return new String[]{tmpString.toLowerCase()};
	}
	@Override
	protected String getTitleString() {
		Plot _plot = (Plot)this.getUserObj();
		return (String)_plot.getSummary().get("title");
	}
	@Override
	public void onHoverStateChanged() {
		editButton.setVisible(isHover);
		removeButton.setVisible(isHover);
		moveButton.setVisible(isHover);
	}
	public String getId() {
		return id;
	}
	/**
	 * Only the field changes; INSTANCE_MAP keeps the entry under the id used at construction.
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * 获取绘图范围
	 */
	private Rectangle getSampleBounds() {
		ElementProxy[] elements = getSampleElements();
		if (elements != null) {
			// Min corners start at 9999 and max corners at 0. For elements (10,20,30x40) and
			// (50,5,10x10) this gives x1=10, y1=5, x2=59, y2=59, so the result is
			// Rectangle(10,5,50,55).
			int _x1 = 9999, _y1 = 9999, _x2 = 0, _y2 = 0;
			for (ElementProxy e : elements) {
				_x1 = Math.min(_x1, e.getX());
				_y1 = Math.min(_y1, e.getY());
				_x2 = Math.max(_x2, e.getX() + e.getWidth() - 1);
				_y2 = Math.max(_y2, e.getY() + e.getHeight() - 1);
			}
			return new Rectangle(_x1, _y1, _x2 - _x1 + 1, _y2 - _y1 + 1);
		} else {
			return new Rectangle();
		}
	}
	@Override
	protected void paintComponent(Graphics g) {
		Color oc = g.getColor();
		g.setColor(isHover ? HOVER_BGCOLOR : NORMAL_BGCOLOR);
		g.fill3DRect(0, 0, getWidth(), getHeight(), true);
		// 绘制图像缩略图
		Rectangle sampleBounds = getSampleBounds();
		// The thumbnail is built on the first paint and then reused; later paints skip this block.
		if (thumbImage == null) {
			thumbImage = new BufferedImage(sampleBounds.width, sampleBounds.height, 
												BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = (Graphics2D)thumbImage.createGraphics();
			g2.setClip(sampleBounds);
			ImageUtil.enableAntialias(g2);
			
			ElementProxy[] elements = getSampleElements();
	        // 排序，保证元素是放在文档之类绘制的
			List<ElementProxy> list = new ArrayList<ElementProxy>();
			for (ElementProxy e : elements) {
				list.add(e);
			}
			// The comparator gets its own copy, so sorting list cannot reorder the sequence the
			// comparator consults.
			List<ElementProxy> sharedList = new ArrayList<ElementProxy>();
			sharedList.addAll(list);
			Collections.sort(list, 
					new ElementWrapperPaintingComparator(sharedList));
			for (ElementProxy e : list) {
				e.paint(g2);
			}
			ImageUtil.disableAntialias(g2);
			g2.dispose();
			// 过大的图像要缩放
			if (thumbImage.getWidth() > 116 || 
					thumbImage.getHeight() > 116) {
				thumbImage = ImageUtil.scaleToFit(thumbImage, 
						116, 116);
			}
		}
		if (!smallButtonMode) {
			// 绘制缩略图居中，上方的15像素空间留给文字
			int _dx = (this.getWidth() - thumbImage.getWidth()) / 2;
			// The image is centred in the space below the 15 px title strip. For a 150 px tall
			// source and a 100 px image: (150-100-15)/2+15 = 17+15 = 32.
			int _dy = (this.getHeight() - thumbImage.getHeight() - 15) / 2 + 15;
			g.drawImage(thumbImage, _dx, _dy, null);
		} else {
			if (smallThumbImage == null) {
				// The small thumbnail is cached as well. It reuses the full image when that fits
				// inside the small button less 2 px; otherwise it is a scaled copy.
				if (sampleBounds.width <= SMALL_BUTTON_SIZE.width - 2 && 
					 sampleBounds.height <= SMALL_BUTTON_SIZE.height - 2) {
					smallThumbImage = thumbImage;
				} else {
					smallThumbImage = ImageUtil.scaleToFit(thumbImage, 
							SMALL_BUTTON_SIZE.width - 2,
							SMALL_BUTTON_SIZE.height - 2);
				}
			}
			Dimension sampleDimension = new Dimension(smallThumbImage.getWidth(), 
					smallThumbImage.getHeight());
			int _dx = (this.getWidth() - sampleDimension.width) / 2;
			int _dy = (this.getHeight() - sampleDimension.height) / 2;
			g.drawImage(smallThumbImage, _dx, _dy, null);
		}
		if (!smallButtonMode) {
			// 绘制文字
			g.setColor(TITLE_COLOR);
			FontMetrics metrics = this.getFontMetrics(this.getFont());
			int stringWidth = metrics.stringWidth(getTitleString());
			// Centres the text height in the 15 px strip, e.g. a 13 px font height gives (15+13)/2
			// = 14.
			int baseline = (15 + metrics.getHeight()) / 2;
			g.drawString(getTitleString(), 5, baseline);
			// 显示最后匹配的关键词
			if (lastMatchedKeyword != null && keywordShowCount < 4) {
				Color _c = Color.DARK_GRAY;
				for (int i=0; i<keywordShowCount; i++) {
					_c = _c.brighter();
				}
				g.setColor(_c);
				g.drawString(lastMatchedKeyword, 
						5 + stringWidth + 10, 
						baseline);
			}
		}
		g.setColor(oc);
	}
	@Override
	protected Dimension getFixedSize() {
		ElementProxy[] sampleElements = getSampleElements();
		// A single element is sized from its own thumb size, and several are sized from their
		// combined bounds. Either is fitted into 120x120, widened to at least 120, with 15 px for
		// the title and 6 px of padding added, so an 80x100 fit gives 120x121.
		if (sampleElements.length == 1) {
			// 调整缩略图
			Dimension sampleSize = ImageUtil.fitDimension(
					sampleElements[0].getThumbSize2(), 
					new Dimension(120, 120));
			return new Dimension(Math.max(sampleSize.width, 120), 
					sampleSize.height + 15 + 6);
		} else {
			Rectangle bounds = getSampleBounds();
			// 调整缩略图
			Dimension sampleSize = ImageUtil.fitDimension(
					new Dimension(bounds.width, bounds.height), 
					new Dimension(120, 120));
			return new Dimension(Math.max(sampleSize.width, 120), 
					sampleSize.height + 15 + 6);
		}
	}
	/**
	 * 获取所属的库名称
	 */
	public String getOwnerLibraryName() {
		String filePath = PlotArchive.getFileName((Plot)this.getUserObj());
		File parent = new File(filePath).getParentFile();
		// Returns null when the plot file sits directly in the customize folder; otherwise it
		// returns the name of the file's parent folder.
		if (!new File(AppResources.getUserCustomizeFolder()).equals(parent)) {
			return parent.getName();
		}
		return null;
	}
}
