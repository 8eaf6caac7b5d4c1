/*
 * Shows a breadcrumb bar for the plot element held by the current PlotItem: the chain of its
 * containers, then the element, then an icon for its embedded children. setContext stores the
 * item, and buildComponent must then be called to rebuild the child buttons from it. map reports
 * the height the bar needs at a given width. Buttons keep only element ids and look them up again
 * in the current pane when clicked. navigateTo then turns the chosen id into a
 * SelectElementsCommand run by the pane's command manager.
 */
package com.bridanor.foreui.widget.plot_area.controls;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.command.clipboard.SelectElementsCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class PathBar extends JComponent implements BehaviorTreeModel, IntMapper {
   private static final long serialVersionUID = 1L;

   private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
   private static final Font labelFont = new Font("Arial", Font.PLAIN, 9);

   /**
    * Set only by setContext. While it is null, buildComponent leaves the bar empty and map returns
    * 0.
    */
   private PlotItem model;
   /**
    * Zero gaps, so map can sum only the preferred widths when it predicts where rows wrap.
    */
   private FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 0, 0);

   public PathBar() {
      setLayout(layout);
   }

   @Override
   public String getTitle() {
      return bundle.getString("tool.button.category.path");
   }

   @Override
   public Component buildComponent() {
      // Clears the old path first so that repeated builds do not pile up buttons.
      this.removeAll();
      if (model != null) {
         // 从叶子，逐步构建路径条件
         Stack<JComponent> ui = new Stack<>();

         // Components are pushed leaf-first and popped at the end. For C inside B inside A the
         // pushes are icon, C, "/", B, "/", A, so the bar reads A / B / C followed by the icon.
         BaseElement element = model.getPlot();
         // 叶子：显示内嵌
         if (element instanceof ContainerElement) {
            List<BaseElement> contained = ((ContainerElement) element).getEmbeddedElements();
            // The icon is added only when the container actually holds at least one embedded
            // element.
            if (contained.size() > 0) {
               EmbeddedButton container = new EmbeddedButton(element.safeGetId());
               ui.push(container);
            }
         }
         // 兄弟
         SiblingButton button1 = new SiblingButton(element.safeGetId());
         button1.setFont(labelFont);
         button1.setForeground(Color.BLACK);
         ui.push(button1);

         // 逐级向上遍历容器
         while (element.isEmbeddedElement()) {
            // 分割线
            JLabel split = new JLabel("/");
            split.setFont(labelFont);
            split.setForeground(Color.GRAY);
            split.setBorder(BorderFactory.createEmptyBorder(2, 1, 0, 1));
            // Pushed before the parent so that, once the stack is reversed, the separator sits
            // between parent and child. The loop stops at the first element that is not embedded,
            // which becomes the leftmost button.
            ui.push(split);
            // 父节点
            element = (BaseElement) element.getContainer();
            AncestorButton button = new AncestorButton(element.safeGetId());
            button.setFont(labelFont);
            ui.push(button);
         }

         while (!ui.isEmpty()) {
            // Popping reverses the push order, giving outermost-first order in the flow layout.
            this.add(ui.pop());
         }
      }
      // The bar itself is the component handed back to the caller.
      return this;
   }

   @Override
   public int map(int width) {
      // Replays the flow layout's wrapping: a component that would push the running row width past
      // the given width starts a new row. For example, with width 100 and three components 40 wide
      // and 12 high, the third gives 80+40>100, so there are 2 rows and the result is 24.
      if (model != null) {
         int widthSum = 0;
         int maxWidth = 0;
         int maxHeight = 0;
         int rowCount = 1;
         Component[] components = getComponents();
         for (Component cm : components) {
            Dimension size = cm.getPreferredSize();
            if (widthSum + size.width > width) {
               // 分行
               rowCount++;
               widthSum = 0; // 新行清零
            }
            widthSum += size.width;
            maxWidth = Math.max(widthSum, maxWidth);
            maxHeight = Math.max(size.height, maxHeight);
         }
         // Every row is counted at the height of the tallest component.
         return maxHeight * rowCount;
      }
      return 0;
   }

   /**
    * 不可滚动
    */
   @Override
   public boolean isScrollable() {
      return false;
   }

   /**
    * True when the element sits inside a container or is a container with embedded elements, which
    * are the cases where buildComponent adds more than the single element button.
    */
   @Override
   public boolean hasSubElements() {
      // 有嵌入式元素
      if (model != null
            && (model.getPlot().isEmbeddedElement() || model.getPlot() instanceof ContainerElement
                  && ((ContainerElement) model.getPlot()).getEmbeddedElements().size() > 0)) {
         return true;
      }
      return false;
   }

   @Override
   public void handleCommand(UndoManager undoManager) {
      // Do nothing
   }

   /**
    * Only self is kept; the container and selection lists are not used. Nothing is rebuilt here.
    */
   @Override
   public void setContext(List<PlotItem> container, List<PlotItem> selected, PlotItem self) {
      model = self;
   }

   /**
    * 通过选中模型的方式在画板中建立新的选中模型，并设置
    */
   private void navigateTo(String id) {
      // Works on whichever pane is current when the click happens, and does nothing if there is no
      // pane or the id is not found.
      PlotEditPane pane = MainApp.mainFrame.getCurrentPane();
      if (pane != null) {
         BaseElement plot = pane.getPlot().getElementById(id);
         if (plot != null) {
            // 找到嵌入组件的最外层容器
            PlotItem item = null;
            // An embedded element gets a new PlotItem built around it. Other elements are looked
            // up as the existing wrapper item among the pane's containers, and if none is found
            // the click has no effect.
            if (plot.isEmbeddedElement()) {
               // 临时构造model
               item = new PlotItem(plot, pane);
            } else {
               // 嵌入最外层容器
               item = pane.findWrapperInContainers(plot);
            }
            if (item != null) {
               List<PlotItem> oldSelection = new ArrayList<>();
               oldSelection.addAll(pane.getSelectedItems());
               List<PlotItem> newSelection = new ArrayList<>();
               newSelection.add(item);
               // A command is run only when the one-item selection differs from the current one,
               // so clicking the element that is already selected issues nothing.
               if (!newSelection.equals(oldSelection)) {
                  // 嵌入元素，需在pane中记录
                  if (plot.isEmbeddedElement()) {
                     // The pane is told about the embedded element before the select command runs.
                     pane.selectEmbeddedElement(plot);
                  }
                  SelectElementsCommand command = new SelectElementsCommand(pane, oldSelection, newSelection);
                  pane.getCommandManager().execute(command);
               }
            }
         }
      }
   }

   /**
    * Icon-only button. On click it looks its element up again by id and lists that element's
    * embedded children, with hidden ones shown but disabled.
    */
   private class EmbeddedButton extends HyperLinkButton {
      private static final long serialVersionUID = 1L;

      public EmbeddedButton(final String elementId) {
         // 图标：表示内嵌
         this.setIcon(GlobalEnv.getImageIcon("path_ext.png"));
         this.setToolTipText(bundle.getString("tool.button.category.path.tip.embedded"));

         // 弹出菜单
         this.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               PlotEditPane pane = MainApp.mainFrame.getCurrentPane();
               if (pane != null) {
                  BaseElement current = pane.getPlot().getElementById(elementId);
                  if (current instanceof ContainerElement) {
                     ContainerElement container = (ContainerElement) current;
                     JPopupMenu menu = new JPopupMenu();

                     for (final BaseElement plot : container.getEmbeddedElements()) {
                        JMenuItem item = new JMenuItem(plot.safeGetId());
                        item.addActionListener(new ActionListener() {
                           @Override
                           public void actionPerformed(ActionEvent e) {
                              navigateTo(plot.safeGetId());
                           }
                        });
                        // 隐藏的，不响应
                        if (plot.isHiddenByContainer()) {
                           item.setEnabled(false);
                        } else {
                           item.setEnabled(true);
                        }
                        menu.add(item);
                     }
                     // The button is a direct child of the bar, so its x and y are in the bar's
                     // coordinates, and the menu opens just below it.
                     menu.show(PathBar.this, EmbeddedButton.this.getX(), EmbeddedButton.this.getY() + EmbeddedButton.this.getHeight());
                  }
               }
            }
         });

      }
   }

   /**
    * Shows the element's id. On click it lists every child of the element's container, with the
    * element itself marked by identity. A top-level element opens no menu.
    */
   private class SiblingButton extends HyperLinkButton {
      private static final long serialVersionUID = 1L;

      public SiblingButton(final String elementId) {
         super(elementId);
         this.setToolTipText(bundle.getString("tool.button.category.path.tip.sibling"));

         // 弹出菜单
         this.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               PlotEditPane pane = MainApp.mainFrame.getCurrentPane();
               if (pane != null) {
                  BaseElement current = pane.getPlot().getElementById(elementId);
                  if (current.isEmbeddedElement()) {
                     ContainerElement parent = current.getContainer();
                     JPopupMenu menu = new JPopupMenu();

                     for (final BaseElement plot : parent.getEmbeddedElements()) {
                        JRadioButtonMenuItem item = new JRadioButtonMenuItem(plot.safeGetId());
                        item.addActionListener(new ActionListener() {
                           @Override
                           public void actionPerformed(ActionEvent e) {
                              navigateTo(plot.safeGetId());
                           }
                        });
                        // 隐藏的，不响应
                        if (plot.isHiddenByContainer()) {
                           item.setEnabled(false);
                        } else {
                           item.setEnabled(true);
                        }
                        // Compared by reference, so only the very element that was looked up is
                        // marked.
                        item.setSelected(plot == current);
                        menu.add(item);
                     }
                     // Placed below this button, using the same bar-relative coordinates as the
                     // embedded menu.
                     menu.show(PathBar.this, SiblingButton.this.getX(), SiblingButton.this.getY() + SiblingButton.this.getHeight());
                  }
               }
            }
         });
      }
   }

   /**
    * Gray container link. A click navigates straight to that container without opening a menu.
    */
   private class AncestorButton extends HyperLinkButton {
      private static final long serialVersionUID = 1L;

      public AncestorButton(final String elementId) {
         super(elementId);
         this.setForeground(Color.GRAY);

         // 单击切换
         this.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
               navigateTo(elementId);
            }
         });
      }
   }

}
