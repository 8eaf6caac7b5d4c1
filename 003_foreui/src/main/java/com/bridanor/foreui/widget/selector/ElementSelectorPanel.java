/*
 * Shows the current plot's pages and their elements (with embedded children) as a check tree, and
 * keeps that tree's selection and the plot area's selection in step both ways. Ticking tree nodes
 * builds a wrapper list and runs a page switch and a select command on the plot area's command
 * queue; syncTreeSelection copies the plot area's selection back into the tree. setPlotArea
 * rebuilds the whole model on the event thread, prunes it against the search text on a background
 * thread, then installs it on the event thread. The lastUpdateTime counter is shared by these
 * stages so that only the newest rebuild reaches the tree. Bottom buttons select, deselect, show,
 * hide, reorder, expand and collapse, and limit the tree to the current page.
 */
package com.bridanor.foreui.widget.selector;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.document.SwitchPageCommand;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.command.order.ContainerOrderCommand;
import com.bridanor.foreui.command.element.order.MoveForwardCommand;
import com.bridanor.foreui.command.element.order.MoveBackwardCommand;
import com.bridanor.foreui.command.order.OrderMoveForwardCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.enhance.SearchField;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plotio.PlotStorage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ElementSelectorPanel extends JComponent {

	private static final long serialVersionUID = 1L;
	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

	/*内部视图*/
	private ElementTree tree;
	/**
	 * Owns the checkbox selection model; every selection read or written in this class goes
	 * through its getSelectionModel(), not through the JTree's own selection.
	 */
	private CheckTreeManager checkTreeManager;

	/*外部视图*/
	private PlotArea plotArea;

	/**
	 * Already lower-cased and trimmed by the search listener, so pruneStaleNodes can match it with
	 * a plain indexOf; stays null until the search text is first edited.
	 */
	private String filterText;

	private JButton showSelectedButton;
	private JButton hideSelectedButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	private JToggleButton currentPageOnlyButton;
	private JButton collapseAllButton;
	private JButton expandAllButton;

	/**
	 * Bumped on the event thread by each rebuild and read by the pruning thread; volatile so that
	 * thread sees a newer stamp and drops its stale pass.
	 */
	private volatile long lastUpdateTime;

	/**
	 * Read when the deferred rebuild in setPlotArea runs, not when it is scheduled, so toggling it
	 * and then rebuilding picks up the new value.
	 */
	private boolean currentPageOnly;

	/**
	 * Assembles search field, tree and button bar; the tree starts with an empty model and is
	 * filled only once setPlotArea is called with a non-null area.
	 */
	public ElementSelectorPanel() {
		setLayout(new BorderLayout(0, 0));

		JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
		add(contentPanel, BorderLayout.CENTER);

		/*搜索框*/
		JTextField searchField = new SearchField();
		// Every edit to the search text, including each typed character, triggers a full rebuild
		// through applyFilter.
		searchField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent e) {
				applyFilter(searchField.getText().toLowerCase().trim());
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				applyFilter(searchField.getText().toLowerCase().trim());
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				applyFilter(searchField.getText().toLowerCase().trim());
			}
		});

		JPanel searchFieldContainer = new JPanel(new BorderLayout());
		searchFieldContainer.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
		searchFieldContainer.add(searchField, BorderLayout.CENTER);

		contentPanel.add(searchFieldContainer, BorderLayout.NORTH);

		/*树视图*/
		tree = new ElementTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
		tree.setRowHeight(24);
		tree.setToggleClickCount(-1);
		tree.setRootVisible(true);
		tree.setShowsRootHandles(false);
		checkTreeManager = new CheckTreeManager(tree);

		// Turns the ticked nodes into a selection on the current plot area. A selection may span
		// only one page: ticks on pages 0, 0 and 2 keep just the page-2 elements and switch to
		// page 2.
		checkTreeManager.addCheckUpdateListener(new CheckUpdateListener() {

			@Override
			public void checkUpdated() {
				if (MainApp.mainFrame == null){
					return;
				}

				PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
				if (plotArea == null){
					return;
				}

				//原有选中项
				List<ElementWrapper> oldSelectedWrappers = new ArrayList<>();
				// Copied into a new list because the select command gets this snapshot as the old
				// state, and the live list may change once the command runs.
				oldSelectedWrappers.addAll(plotArea.getSelectedWrappers());

				//新选中项
				List<ElementWrapper> newSelectedWrappers = new ArrayList<>();

				//现有元素
				List<ElementWrapper> curElementWrappers = plotArea.getElementWrappers();

				// Stays -1 until a ticked node lying under some page is seen; while it is -1
				// elements are matched against plotArea.getElementWrappers().
				int selPageIndex = -1;    	//修正选中项所在的页索引
				TreePath[] selectedPaths = checkTreeManager.getSelectionModel().getSelectionPaths();
				if (selectedPaths != null) {
					for (TreePath selectedPath : selectedPaths) {
						DefaultMutableTreeNode curNode  = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
						int pageIndex = findPageIndex(curNode);   //curNode元素的页索引

						/*初始化页索引*/
						if (selPageIndex == -1 && pageIndex != -1){
							selPageIndex = pageIndex;
							curElementWrappers = plotArea.getElementPages().get(selPageIndex);
						}

						// Each switch to another page discards everything gathered so far, so the
						// last page seen among the ticked paths wins.
						if (selPageIndex != pageIndex){
							/*选中项出现不同页索引的元素, 放弃所有之前的，选中新页*/
							newSelectedWrappers.clear();
							selPageIndex = pageIndex;
							curElementWrappers = plotArea.getElementPages().get(selPageIndex);
						}

						// Matches each ticked node and its non-embedded descendants against the
						// chosen page's wrappers.
						gatherSelection(curNode, curElementWrappers, newSelectedWrappers);
					}
				}

				// 先跳转页，然后再进行选中操作
				if (selPageIndex != -1 && selPageIndex != plotArea.getPlot().getCurPageIndex()){   //这里要保证selPageIndex!=-1
					/*切换到有选中项的页*/
					SwitchPageCommand changePageCmd = new SwitchPageCommand(plotArea, selPageIndex);
					plotArea.getCommandQueue().execute(changePageCmd);
				}

				// List.equals also compares order, so the same wrappers in a different order still
				// count as a change; an unchanged selection queues no command.
				if (!newSelectedWrappers.equals(oldSelectedWrappers)) {
					SelectCommand command = new SelectCommand(plotArea, oldSelectedWrappers, newSelectedWrappers);
					plotArea.getCommandQueue().execute(command);
				}

				focusPlotArea();
			}
		});

		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setPreferredSize(new Dimension(400, 500));
		contentPanel.add(scrollPane, BorderLayout.CENTER);

		/*底部按钮面板*/
		JPanel buttonPanel = new JPanel(new WrapLayout(FlowLayout.LEFT));
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.setPreferredSize(new Dimension(30, 30));

		/*===== 标准按钮尺寸 =====*/
		Dimension buttonSize = new Dimension(20, 20);

		// Adds every top-level element in the tree to the existing selection; embedded children
		// are skipped by gatherSelection when it descends from the root.
		JButton selectAllButton = new BottomButton(GlobalEnv.getImageIcon("select_all16.png"));
		selectAllButton.setToolTipText(resourceBundle.getString("element.selector.select.all"));
		selectAllButton.setPreferredSize(buttonSize);
		selectAllButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				/*选中所有元素*/
				if (plotArea != null){
					List<ElementWrapper> oldSelectedWrappers = new ArrayList<>();
					oldSelectedWrappers.addAll(plotArea.getSelectedWrappers());   //原有选中项

					DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();

					//逐层选中树中的所有项目
					List<ElementWrapper> newSelectedWrappers = new ArrayList<>();
					// Starts from the old selection so select-all only adds; gatherSelection skips
					// wrappers already present.
					newSelectedWrappers.addAll(oldSelectedWrappers);

					List<ElementWrapper> curElementWrappers = plotArea.getElementWrappers();
					gatherSelection(root, curElementWrappers, newSelectedWrappers);

					//更新存储选中项
					if (!newSelectedWrappers.equals(oldSelectedWrappers)) {
						SelectCommand command = new SelectCommand(plotArea, oldSelectedWrappers, newSelectedWrappers);
						plotArea.getCommandQueue().execute(command);
					}

					focusPlotArea();
				}
			}
		});
		buttonPanel.add(selectAllButton);

		JButton deselectAllButton = new BottomButton(GlobalEnv.getImageIcon("unselect_all16.png"));
		deselectAllButton.setToolTipText(resourceBundle.getString("element.selector.deselect.all"));
		deselectAllButton.setPreferredSize(buttonSize);
		// Removes from the plot area's selection every element that appears in the tree, keeping
		// any selected element the tree does not list, for example one cut out by the filter.
		deselectAllButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (plotArea != null){
					/*取消选中所有元素*/
					List<ElementWrapper> oldSelectedWrappers = new ArrayList<>();
					oldSelectedWrappers.addAll(plotArea.getSelectedWrappers()); //原有选中项

					// 获取指定的根结点
					DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();

					List<ElementWrapper> newSelectedWrappers = new ArrayList<>();
					newSelectedWrappers.addAll(oldSelectedWrappers);

					deselectNodes(root, newSelectedWrappers);     //逐层取消选中

					if (!newSelectedWrappers.equals(oldSelectedWrappers)) {
						SelectCommand command = new SelectCommand(plotArea, oldSelectedWrappers, newSelectedWrappers);
						plotArea.getCommandQueue().execute(command);
					}

					focusPlotArea();
				}
			}
		});
		buttonPanel.add(deselectAllButton);

		showSelectedButton = new BottomButton(GlobalEnv.getImageIcon("visible16.png"));
		showSelectedButton.setToolTipText(resourceBundle.getString("element.selector.show.selected"));
		showSelectedButton.setPreferredSize(buttonSize);
		showSelectedButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				/*显示所有选中的元素*/
				if (plotArea != null){

					// Clears the excluded flag on each selected wrapper and reports each element
					// changed, then repaints this panel and the plot area once.
					for (ElementWrapper elementWrapper : plotArea.getSelectedWrappers()) {
						elementWrapper.setExcluded(false);
						plotArea.onElementUpdated(elementWrapper.getElement());
					}

					repaint();
					plotArea.repaint();

					focusPlotArea();
				}
			}
		});
		buttonPanel.add(showSelectedButton);

		hideSelectedButton = new BottomButton(GlobalEnv.getImageIcon("hidden16.png"));
		hideSelectedButton.setToolTipText(resourceBundle.getString("element.selector.hide.selected"));
		hideSelectedButton.setPreferredSize(buttonSize);
		hideSelectedButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				/*隐藏所有选中的元素*/
				if (plotArea != null){

					// Mirror of the show button: marks each selected wrapper excluded and reports
					// the change per element before a single repaint.
					for (ElementWrapper elementWrapper : plotArea.getSelectedWrappers()) {
						elementWrapper.setExcluded(true);
						plotArea.onElementUpdated(elementWrapper.getElement());
					}

					repaint();
					plotArea.repaint();

					focusPlotArea();
				}
			}
		});
		buttonPanel.add(hideSelectedButton);

		moveUpButton = new BottomButton();
		moveUpButton.setToolTipText(resourceBundle.getString("element.selector.move.up"));
		moveUpButton.setIcon(GlobalEnv.getImageIcon("up.png"));
		moveUpButton.setPreferredSize(buttonSize);
		moveUpButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				moveSelectedUp();
			}
		});
		buttonPanel.add(moveUpButton);

		moveDownButton = new BottomButton();
		moveDownButton.setToolTipText(resourceBundle.getString("element.selector.move.down"));
		moveDownButton.setIcon(GlobalEnv.getImageIcon("down.png"));
		moveDownButton.setPreferredSize(buttonSize);
		moveDownButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				moveSelectedDown();
			}
		});
		buttonPanel.add(moveDownButton);

		currentPageOnlyButton = new JToggleButton();
		currentPageOnlyButton.setToolTipText(resourceBundle.getString("element.selector.current.page.only"));
		currentPageOnlyButton.setIcon(GlobalEnv.getImageIcon("cur_page_only_fade.png"));
		currentPageOnlyButton.setPreferredSize(buttonSize);
		currentPageOnlyButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Both branches rebuild the tree with the same plot area; only the icon and the
				// page limit differ.
				if (currentPageOnlyButton.isSelected()){
					currentPageOnlyButton.setIcon(GlobalEnv.getImageIcon("cur_page_only.png"));
					currentPageOnly = true;
					setPlotArea(plotArea);
				}else{
					currentPageOnlyButton.setIcon(GlobalEnv.getImageIcon("cur_page_only_fade.png"));
					currentPageOnly = false;
					setPlotArea(plotArea);
				}
			}
		});
		buttonPanel.add(currentPageOnlyButton);

		collapseAllButton = new BottomButton();
		collapseAllButton.setToolTipText(resourceBundle.getString("element.selector.collapse.all"));
		collapseAllButton.setIcon(GlobalEnv.getImageIcon("ol_collapse_all.png"));
		collapseAllButton.setPreferredSize(buttonSize);
		collapseAllButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				DefaultMutableTreeNode root =  (DefaultMutableTreeNode)tree.getModel().getRoot();
				// Starting from the root makes collapseNode take its row-based branch, leaving the
				// root row itself open.
				collapseNode(root);
			}
		});
		buttonPanel.add(collapseAllButton);

		expandAllButton = new BottomButton();
		expandAllButton.setToolTipText(resourceBundle.getString("element.selector.expand.all"));
		expandAllButton.setIcon(GlobalEnv.getImageIcon("ol_expand_all.png"));
		expandAllButton.setPreferredSize(buttonSize);
		expandAllButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				DefaultMutableTreeNode root =  (DefaultMutableTreeNode)tree.getModel().getRoot();
				expandNode(root);
			}
		});

		buttonPanel.add(expandAllButton);

		// Runs once at build time; with no main frame or plot area yet both move buttons stay
		// disabled.
		updateMoveButtons();
	}

	private void focusPlotArea(){
		if (plotArea != null){
			plotArea.requestFocus();
		}
	}

	/**
	 * Stores the filter and rebuilds from scratch rather than hiding nodes, because pruning
	 * removes nodes from the model for good.
	 */
	private void applyFilter(String text) {
		filterText = text;
		setPlotArea(plotArea);
	}


	/**
	 * Post-order walk that adds the wrappers for curNode and its descendants to
	 * newSelectedWrappers. Element children are only followed when not embedded, so embedded nodes
	 * are gathered only when a ticked path ends on them directly.
	 */
	private void gatherSelection(final DefaultMutableTreeNode curNode, List<ElementWrapper> curElementWrappers, List<ElementWrapper> newSelectedWrappers){

		int count = curNode.getChildCount();
		if (count > 0){
			for (int i = 0; i < count; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)curNode.getChildAt(i);
				// Non-element nodes such as root and page nodes are always followed, which is how
				// a ticked page node selects all of its top-level elements.
				if (node.getUserObject() instanceof BaseElement){
					//子节点如果是元素，只递归非嵌入元素
					if (!((BaseElement) node.getUserObject()).isEmbeddedElement()){
						gatherSelection(node, curElementWrappers, newSelectedWrappers);
					}
				}else{
					//子节点不是元素，也要递归其下级节点
					gatherSelection(node, curElementWrappers, newSelectedWrappers);
				}
			}
		}

		// Root and page nodes contribute only through their children.
		if (!(curNode.getUserObject() instanceof BaseElement)){
			return;
		}

		BaseElement baseElement = (BaseElement) curNode.getUserObject();
		if (!baseElement.isEmbeddedElement()){   // 非嵌入元素

			//在现有元素中查找对应的包装对象
			for (ElementWrapper elementWrapper : curElementWrappers) {
				// A top-level element is matched to an existing wrapper by equals; an element with
				// no wrapper in the list is silently skipped.
				if (elementWrapper.getElement().equals(curNode.getUserObject())){
					if (!newSelectedWrappers.contains(elementWrapper)){
						newSelectedWrappers.add(elementWrapper);
					}
					return;
				}
			}
		}else{
			/*嵌入元素直接包装后加入选中项*/
			PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
			// Embedded elements have no stored wrapper, so a new one is built against the current
			// plot area each time, with no duplicate check.
			newSelectedWrappers.add(new ElementWrapper(baseElement, plotArea));
		}

	}


	/**
	 * Post-order walk that drops from newSelectedWrappers the first wrapper whose element equals
	 * each element node.
	 */
	private void deselectNodes(final DefaultMutableTreeNode curNode, List<ElementWrapper> newSelectedWrappers){

		int count = curNode.getChildCount();
		if (count > 0){
			for (int i = 0; i < count; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)curNode.getChildAt(i);
				deselectNodes(node, newSelectedWrappers);
			}
		}

		if (curNode.getUserObject() instanceof BaseElement){
			for (ElementWrapper elementWrapper : newSelectedWrappers) {
				if (elementWrapper.getElement().equals(curNode.getUserObject())){
					// Returning right after the removal means the for-each loop never advances
					// over the modified list, so only one wrapper per element is removed.
					newSelectedWrappers.remove(elementWrapper);
					return;
				}
			}
		}
	}


	/**
	 * Appends a node per embedded element in container order, descending into nested containers so
	 * the full depth of embedding is shown.
	 */
	private void addEmbeddedNodes(DefaultTreeModel model, ContainerElement containerElement, DefaultMutableTreeNode curNode){
		for (BaseElement embeddedElement : containerElement.getEmbeddedElements()) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(embeddedElement);
			model.insertNodeInto(node, curNode, curNode.getChildCount());

			if (embeddedElement instanceof ContainerElement){
				ContainerElement nestedContainer = (ContainerElement)embeddedElement;
				addEmbeddedNodes(model, nestedContainer, node);
			}
		}
	}

	/**
	 * 裁剪掉无效节点。 从下到上扫描每一个节点，删除不含过滤关键字的子节点。
	 * @param model model对象
	 * @param curRoot 当前节点
	 * @param timestamp 当前时间戳
	 * @return 当前节点是否需要保留
	 */
	private boolean pruneStaleNodes(DefaultTreeModel model, Object curRoot, long timestamp) {

		// A stale pass returns true, keeping the node, but the whole model is then thrown away by
		// the staleness checks in setPlotArea.
		if (lastUpdateTime != timestamp){  /*如果期间发生变化，这里将中止更新*/
			return true;
		}

		// 获取根结点下面的所有子树
		int count = model.getChildCount(curRoot);

		// 是否含有子树
		boolean hasChild = false;

		//收集待删除的子结点
		List<DefaultMutableTreeNode> nodesToRemove = new ArrayList<>();

		for (int i = 0; i < count; i++) {
			if (lastUpdateTime != timestamp){  /*如果期间发生变化，这里将中止更新*/
				return true;
			}

			Object child = model.getChild(curRoot, i);
			// Children are pruned before their parent is judged, so a parent stays whenever any
			// descendant matches the filter.
			boolean keepChild = pruneStaleNodes(model, child, timestamp);
			if (keepChild) {
				hasChild = true;
			}else{
				//需要删除此结点
				nodesToRemove.add((DefaultMutableTreeNode)child);
			}
		}

		/*删除无效的子节点*/
		for (DefaultMutableTreeNode staleNode : nodesToRemove) {
			// Removal happens after the loop so the child indexes used by model.getChild are not
			// shifted mid-scan.
			model.removeNodeFromParent(staleNode);
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)curRoot;
		String nodeName = "";
		String nodeNote = "";
		if (node.getUserObject() instanceof BaseElement){
			// Elements match on their id or their note; page and root nodes match on their
			// toString text.
			nodeName = ((BaseElement)node.getUserObject()).safeGetId();
			nodeNote = ((BaseElement)node.getUserObject()).getNote();
		}else{
			nodeName = node.getUserObject().toString();
		}

		// Only nodes left with no kept child are tested; an empty filter keeps everything, and a
		// page whose elements all fail stays only if its own name matches.
		if (hasChild == false && (filterText != null && !filterText.trim().isEmpty())) {
			// Example: filter "btn" keeps a leaf with id "OkBtn", because "okbtn" contains it,
			// while a leaf "Label1" with a null note is dropped. The root's result is ignored by
			// the caller.
			if (nodeName.toLowerCase().indexOf(filterText) < 0 && (nodeNote == null || nodeNote.toLowerCase().indexOf(filterText) < 0)) {   /*最底子节点不含有关键字，直接删除*/
				return false;
			}
		}

		return true;
	}


	/**
	 * 用最新元素更新指定页中对应节点的子项
	 * @param pageIndex 页索引
	 * @param baseElements 更新的元素
	 */
	public void updatePageElements(int pageIndex, List<BaseElement> baseElements) {
		// Refreshes the embedded children of changed container elements on one page without a full
		// rebuild; returns early once every expected element has been matched.
		if (plotArea == null){
			return;
		}

		final int pageCount = plotArea.getPlot().getPagesCount();

		/*检查pageIndex是否正确*/
		if (pageIndex < 0 || pageIndex >= pageCount){
			return;
		}

		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();

		//获取相应的页节点
		if (root == null || pageIndex >= root.getChildCount()){
			return;
		}

		// Uses pageIndex as the position among the root's children, so the page node is picked by
		// tree order.
		DefaultMutableTreeNode pageNode = (DefaultMutableTreeNode)root.getChildAt(pageIndex);
		if (pageNode == null){
			return;
		}

		int pageNodeCount = pageNode.getChildCount();

		int counter = 0;

		boolean isEmbedded = false;
		if (baseElements.size() > 0){
			// Only the first element decides the mode: if it is embedded, the search targets its
			// container among the page's top-level nodes.
			isEmbedded = baseElements.get(0).isEmbeddedElement();
		}

		// Example: three top-level elements give expectedSize 3, and the scan returns after the
		// third id match; embedded elements give 1, the shared container.
		int expectedSize = (isEmbedded == true)?1:baseElements.size();

		for (int k = 0; k < pageNodeCount; k++) {

			DefaultMutableTreeNode pageChildNode = (DefaultMutableTreeNode)pageNode.getChildAt(k);
			BaseElement pageChildBaseElement = (BaseElement)pageChildNode.getUserObject();

			if (pageChildBaseElement == null){
				continue;
			}

			for (int i = 0; i < expectedSize; i++) {
				// Matching is by id, not identity, so a node holding an older copy of the element
				// is still found.
				BaseElement newBaseElement = (isEmbedded == true)?(BaseElement)baseElements.get(0).getContainer():baseElements.get(i);
				if (pageChildBaseElement.safeGetId().equals(newBaseElement.safeGetId())){

					/*更新为最新元素*/
					if (newBaseElement instanceof ContainerElement){
						/*重新添加子项*/
						pageChildNode.removeAllChildren();
						// Rebuilds the container's children from the new element, then reload
						// tells the attached tree that this subtree changed.
						addEmbeddedNodes(model, (ContainerElement)newBaseElement, pageChildNode);
						model.reload(pageChildNode);
					}

					// After the embedded case the tree selection is resynced, since the rebuilt
					// child nodes hold no selection.
					if (++counter == expectedSize){
						if (isEmbedded){
							/*因为只选中了元素，因此需要更新视图/模型关联性*/
							syncTreeSelection();
						}

						return;
					}
				}
			}
		}

	}

	/**
	 * 重新设置plotArea，也就是设置新的数据模型
	 * @param plotArea
	 */
	public void setPlotArea(PlotArea plotArea) {

		// Stored before anything else so handlers and syncTreeSelection use the new area even
		// while the rebuild is pending.
		this.plotArea = plotArea;

		if (this.plotArea != null){

			/*重建期间将树标记为加载状态*/
			tree.setLoading(true);
			// An empty model is shown at once so the old plot's nodes cannot be ticked against the
			// new area during the rebuild.
			tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));

			/*更新视图，重建视图的核心数据*/
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					Plot plot = plotArea.getPlot();

					DefaultMutableTreeNode root = new DefaultMutableTreeNode( PlotStorage.getPlotTitle(plot));
					DefaultTreeModel model = new DefaultTreeModel(root);

					final int pageCount = plot.getPagesCount();

					for (int i = 0; i < pageCount; i++) {

						// With the page limit on, only the current page gets a node; pages keep
						// their real index in the plot, which findPageIndex relies on.
						if (currentPageOnly == false || i == plot.getCurPageIndex()){
							DefaultMutableTreeNode page = new DefaultMutableTreeNode(plot.getPageByIndex(i));
							model.insertNodeInto(page, root, root.getChildCount());

							for (BaseElement baseElement : plot.getAllElementsInPages().get(i)) {
								DefaultMutableTreeNode node = new DefaultMutableTreeNode(baseElement);
								model.insertNodeInto(node, page, page.getChildCount());
								if (baseElement instanceof ContainerElement){
									ContainerElement containerElement = (ContainerElement)baseElement;
									addEmbeddedNodes(model, containerElement, node);
								}
							}
						}
					}

					// The tree gets the plot area here, once the model is built, although that
					// model is installed only after pruning.
					tree.setPlotArea(plotArea);

					// Every rebuild gets a fresh stamp, so older passes still pruning can tell
					// they are out of date.
					final long timestamp = ++lastUpdateTime;

					//裁剪操作需要放到单独的线程，防止过长的序列阻塞UI
					ThreadUtil.invokeInNonEDT(new Runnable() {

						@Override
						public void run() {

							// If setPlotArea runs again while pruning, lastUpdateTime moves on and
							// this model is dropped, so only the newest filter ever reaches the tree.
							pruneStaleNodes(model, model.getRoot(), timestamp);    //有过滤时比较耗时，因此切换到另一个线程

							// First stale check: a newer rebuild started during pruning, so this
							// model is never scheduled.
							if (timestamp != lastUpdateTime){
								//期间已有新的更新，放弃本次结果
								return;
							}

							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									// Second check on the event thread, as a rebuild may start
									// after pruning finished; also drops the result if the panel's
									// area changed meanwhile.
									if (timestamp != lastUpdateTime || ElementSelectorPanel.this.plotArea != plotArea) {
										return;
									}

									tree.setLoading(false);
									tree.setModel(model);

									syncTreeSelection();
									DefaultMutableTreeNode root =  (DefaultMutableTreeNode)tree.getModel().getRoot();
									expandNode(root);

								}
							});

						}
					});
				}
			});
		}else{
			// Bumping the stamp without a new model invalidates any rebuild still pending for the
			// previous area.
			lastUpdateTime++;
			tree.setLoading(false);
			tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
		}
	}


	/**
	 * Marks in the check tree every node whose user object equals a selected element, then scrolls
	 * to the lead path; with no plot area it just clears the selection.
	 */
	public void syncTreeSelection() {

		tree.clearSelection();
		checkTreeManager.getSelectionModel().clearSelection();

		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();

		if (plotArea != null){
			List<ElementWrapper> elementWrappers = plotArea.getSelectedWrappers();

			List<BaseElement> baseElements = new ArrayList<>();
			for (ElementWrapper elementWrapper : elementWrappers) {
				baseElements.add(elementWrapper.getElement());
			}

			selectNodes(root, baseElements);
		}

		scrollToSelection();
	}


	private void expandNode(DefaultMutableTreeNode root) {
		if (root == null){
			return;
		}

		if (root == tree.getModel().getRoot()){
			/*遍历所有显示的根节点*/
			for (int i = 0; i < tree.getRowCount(); i++) {
				// getRowCount is re-read each pass, so rows revealed by expanding are visited too
				// and the whole tree opens.
				if (!tree.isExpanded(i)) {
					tree.expandRow(i);
				}
			}

			return;
		}

		// 展开此根节点
		TreePath path = new TreePath(root.getPath());
		if (!tree.isExpanded(path)){
			tree.expandPath(path);
		}

		//展开根节点下的所有子树
		int count = root.getChildCount();
		for (int i = 0; i < count; i++) {
			Object child = root.getChildAt(i);
			if (child instanceof DefaultMutableTreeNode){
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)child;
				expandNode(node);
			}
		}
	}


	/**
	 * Collapses a subtree bottom-up: children first, then the node itself, so nested nodes are
	 * also closed when the parent is reopened.
	 */
	private void collapseNode(DefaultMutableTreeNode root) {
		if (root == null){
			return;
		}

		if (root == tree.getModel().getRoot()){
			/*遍历所有显示的根节点*/
			for (int i = tree.getRowCount() - 1; i > 0; i--) {
				// Walks rows from the bottom so collapsing a row never shifts rows not yet
				// visited; stopping above row 0 keeps the root open.
				if (!tree.isCollapsed(i)) {
					tree.collapseRow(i);
				}
			}

			return;
		}

		//收缩根节点下的所有子树
		int count = root.getChildCount();
		for (int i = 0; i < count; i++) {
			Object child = root.getChildAt(i);
			if (child instanceof DefaultMutableTreeNode){
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)child;
				collapseNode(node);
			}
		}

		/*收缩自身*/
		TreePath path = new TreePath(root.getPath());
		tree.collapsePath(path);
	}


	/**
	 * Visits every node, embedded ones included, so a selected embedded element is ticked inside
	 * its container.
	 */
	private void selectNodes(final DefaultMutableTreeNode curNode, List<BaseElement> baseElements){
		int count = curNode.getChildCount();
		if (count > 0){
			for (int i = 0; i < count; i++) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)curNode.getChildAt(i);
				selectNodes(node, baseElements);
			}
		}

		// contains uses equals, so nodes match by element equality rather than identity.
		if (baseElements.contains(curNode.getUserObject())){
			checkTreeManager.getSelectionModel().addSelectionPath(new TreePath(curNode.getPath()));
		}
	}


	/**
	 * Climbs parent links until a page node; returns -1 for the root or any node not under a page.
	 */
	private int findPageIndex(DefaultMutableTreeNode curNode){

		if (curNode == null){
			return -1;
		}

		if (curNode.getUserObject() instanceof Page){
			// Index comes from the page's id in the plot, not the tree position, so it stays
			// correct when only the current page is listed.
			return plotArea.getPlot().getPageIndexById(((Page)curNode.getUserObject()).getId());
		}else{
			return findPageIndex((DefaultMutableTreeNode)curNode.getParent());
		}
	}


	/**
	 * Scrolls to the check tree's lead path, which is the last one added by selectNodes.
	 */
	public void scrollToSelection(){
		tree.scrollPathToVisible(checkTreeManager.getSelectionModel().getLeadSelectionPath());
	}

	/**
	 * Does nothing unless the selection is non-empty and every embedded wrapper's container allows
	 * reordering; any embedded wrapper routes the move through the container command.
	 */
	public void moveSelectedUp() {

		if (MainApp.mainFrame == null){
			return;
		}

		PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
		if (plotArea == null) {
			return;
		}

		List<ElementWrapper> elementWrappers = plotArea.getSelectedWrappers();

		// first means the move is allowed; it starts false for an empty selection and turns false
		// at the first container that forbids reordering.
		boolean first = !elementWrappers.isEmpty();
		boolean hasEmbedded = false;
		for (ElementWrapper elementWrapper : elementWrappers) {
			if (elementWrapper.isEmbedded()) {
				hasEmbedded = true;
				if (!elementWrapper.getElement().getContainer().canChangeEmbeddedElementOrder()){
					first = false;
					break;
				}
			}
		}

		if (!first){
			//没有选中项，或不允许调整嵌入元素次序
			return;
		}

		if (hasEmbedded) {
			ContainerOrderCommand command = new ContainerOrderCommand(plotArea);
			plotArea.getCommandQueue().execute(command);
		} else {
			MoveBackwardCommand command = new MoveBackwardCommand(plotArea);
			plotArea.getCommandQueue().execute(command);
		}
	}


	/**
	 * Same checks as moveSelectedUp, but a selection with embedded elements uses
	 * MoveForwardCommand and one without uses OrderMoveForwardCommand.
	 */
	public void moveSelectedDown() {

		if (MainApp.mainFrame == null){
			return;
		}

		PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
		if (plotArea == null) {
			return;
		}

		List<ElementWrapper> elementWrappers = plotArea.getSelectedWrappers();

		boolean first = !elementWrappers.isEmpty();
		boolean hasEmbedded = false;
		for (ElementWrapper elementWrapper : elementWrappers) {
			if (elementWrapper.isEmbedded()) {
				hasEmbedded = true;
				if (!elementWrapper.getElement().getContainer().canChangeEmbeddedElementOrder()){
					first = false;
					break;
				}
			}
		}

		if (!first){
			//没有选中项，或不允许调整嵌入元素次序
			return;
		}

		if (hasEmbedded) {
			MoveForwardCommand command = new MoveForwardCommand(plotArea);
			plotArea.getCommandQueue().execute(command);
		} else {
			OrderMoveForwardCommand command = new OrderMoveForwardCommand(plotArea);
			plotArea.getCommandQueue().execute(command);
		}
	}

	/**
	 * Both buttons are disabled first, so every early return leaves them off; the checks match the
	 * two move methods so the buttons agree with what they would do.
	 */
	public void updateMoveButtons() {
		moveUpButton.setEnabled(false);
		moveDownButton.setEnabled(false);

		if (MainApp.mainFrame == null){
			return;
		}

		PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
		if (plotArea == null) {
			return;
		}

		List<ElementWrapper> elementWrappers = plotArea.getSelectedWrappers();

		boolean first = !elementWrappers.isEmpty();
		boolean hasEmbedded = false;
		for (ElementWrapper elementWrapper : elementWrappers) {
			if (elementWrapper.isEmbedded()) {
				hasEmbedded = true;
				if (!elementWrapper.getElement().getContainer().canChangeEmbeddedElementOrder()){
					first = false;
					break;
				}
			}
		}

		if (!first){
			//没有选中项，或不允许调整嵌入元素次序
			return;
		}

		if (hasEmbedded) {
			// Fresh command objects are built only to ask whether a move is possible; they are not
			// executed.
			moveUpButton.setEnabled(new ContainerOrderCommand(plotArea).canMoveBackward());
			moveDownButton.setEnabled(new MoveForwardCommand(plotArea).canMoveForward());
		} else {
			moveUpButton.setEnabled(new MoveBackwardCommand(plotArea).canMoveBackward());
			moveDownButton.setEnabled(new OrderMoveForwardCommand(plotArea).canMoveForward());
		}
	}

	/**
	 * With the page limit on the tree must be rebuilt, since the current page may have changed;
	 * otherwise a repaint redraws the existing nodes.
	 */
	public void refresh(){
		if (currentPageOnly){
			setPlotArea(plotArea);
		}else{
			/*非页限制时无需刷新整个树，仅需刷新自身即可*/
			tree.repaint();
		}
	}

}
