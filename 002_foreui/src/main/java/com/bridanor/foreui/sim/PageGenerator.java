/*
 * Builds the markup for one page of a plot by merging the page.vm Velocity template with the page
 * id, title, linked pages and one code string per element. Element code comes from a per-type
 * generator found by naming convention and cached in CodeGenMap. Groups emit an opening line,
 * their members' code and a closing line, and member coordinates are shifted into the group's
 * frame only while that code is generated. For non-group elements, any matching bundled script is
 * copied into the scripts directory of dirs, and behavior scripts are generated alongside.
 */
package com.bridanor.foreui.sim;

import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.sim.codegen.BasicCodeGenerator;
import com.bridanor.foreui.util.TemplateFileUtil;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class PageGenerator {

  private static final Log LOG = LogFactory.getLog( PageGenerator.class );
  /**
   * DOTALL and a greedy group let the match span lines, from the first opening tag to the last
   * closing tag.
   */
  public static final Pattern EXPORT_CODE_REG = Pattern.compile( "(<export_code>(.*)</export_code>)", Pattern.DOTALL
      | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE );
  // keyed by Class.getName(), like com.bridanor.foreui.sim.codegen.xx_CodeGenerator
  private static final Map<String, BasicCodeGenerator> CodeGenMap = new HashMap<String, BasicCodeGenerator>();

  static {
    // Pre-seeded so the fallback generator is always in the cache when a specific one cannot be
    // created.
    CodeGenMap.put( BasicCodeGenerator.class.getName(), new BasicCodeGenerator() );
  }

  /**
   * pindex is zero-based and selects the page, its title and its action wrapper; any exception is
   * logged and yields an empty string rather than propagating.
   */
  public static String generatePageCode( Plot plot, int pindex, Map<String, File> dirs ) {
    Page page = (Page) plot.getAllElementsInPages().get( pindex );
    try {
      Template tpl;
      tpl = TemplateFileUtil.loadTemplate( "page.vm" );

      VelocityContext context = new VelocityContext();

      // 页面ID为 Page1 这种形式
      context.put( "pageId", "Page" + ( pindex + 1 ) );
      context.put( "pageTitle", plot.getPageNames().get( pindex ) );
      // 链接的页面也是 Page1 的形式
      List<Page> allPages = new ArrayList<Page>();
      Page.getAllLinkedPages( page, allPages );
      StringBuilder cnbuilder = new StringBuilder();
      for (Page p : allPages) {
        if (p != page) { // remove self
          if (cnbuilder.length() > 0) {
            cnbuilder.append( "," );
          }
          // Linked pages are numbered by their position in the plot, so linked pages at indexes 1
          // and 3 make masterPages "Page2,Page4".
          cnbuilder.append( "Page" + ( plot.getPageIndexById( p.safeGetId() ) + 1 ) );
        }
      }
      context.put( "masterPages", cnbuilder.toString() );
      List<String> codes = new ArrayList<String>();

      collectElementCodes( page, codes, dirs );

      context.put( "elemCodes", codes );

      PageActionWrapper pageAction = (PageActionWrapper) plot.getPageActionWrappers().get( pindex );
      // 是否生成对应的页面代码
      if (pageAction.getRootBehaviorEntity().getChildEntities().size() > 0) {
        // Behavior scripts for the page are written to disk before the template is merged.
        BasicCodeGenerator.generateScript( pageAction, dirs );
      }
      StringWriter writer = new StringWriter();
      tpl.merge( context, writer );

      return writer.toString();
    } catch (Exception e) {
      LOG.error( e.getMessage(), e );
      return "";
    }
  }

  public static String getElementCode( BaseElement elem, Map<String, File> dirs ) {
    StringBuilder builder = new StringBuilder();
    if (elem instanceof Group) {
      // Precondition: a group's generated code has at least two lines, otherwise blocks[1] throws
      // ArrayIndexOutOfBoundsException.
      String codes = getCodeGenerator( elem ).generateCode( elem, dirs ); // first line opens the group, second line closes it
      String[] blocks = codes.split( "\\n" );
      builder.append( blocks[0].trim() );
      builder.append( "\n" );
      Group group = (Group) elem;
      double pdx = group.getX(), pdy = group.getY();
      for (BaseElement m : group.getMembers()) {
        // transpose to Group coordinate
        m.moveX( m.getX() - pdx );
        m.moveY( m.getY() - pdy );
        builder.append( getElementCode( m, dirs ) );
        // transpose back
        m.moveX( m.getX() + pdx );
        m.moveY( m.getY() + pdy );
      }
      builder.append( blocks[1].trim() );
    } else {
      BasicCodeGenerator codgen = getCodeGenerator( elem );
      String scriptName = elem.getClass().getSimpleName() + ".js";
      if (TemplateFileUtil.resourceExists( "com/bridanor/foreui/sim/script/" + scriptName )) {
        File dest = new File( dirs.get( "scripts" ), scriptName );
        // Each element type's script is copied only once per output directory; later elements of
        // that type find the file already present.
        if (!dest.exists()) {
          TemplateFileUtil.copyResource( "com/bridanor/foreui/sim/script/" + scriptName, dest.getAbsolutePath() ); // 首次出现，拷贝代码到目标目录
        }
      }
      if (BasicCodeGenerator.isBehaviorDefined( elem )) {
        BasicCodeGenerator.generateScript( elem, dirs ); // elem has an entity, whilst pageAction has a root entity
      }
      String code = codgen.generateCode( elem, dirs );
      builder.append( code );
    }
    return builder.toString();
  }

  private static void collectElementCodes( List<BaseElement> elements, List<String> codes, Map<String, File> dirs ) {
    for (BaseElement elem : elements) {
      if (elem instanceof Group) {
        String customCodes = getCodeGenerator( elem ).generateCode( elem, dirs );
        String[] blocks = customCodes.split( "\\n" );
        codes.add( blocks[0].trim() );
        Group group = (Group) elem;
        double pdx = group.getX(), pdy = group.getY();
        List<BaseElement> members = group.getMembers();
        for (BaseElement m : members) {
          // transpose to Group coordinate
          m.moveX( m.getX() - pdx );
          m.moveY( m.getY() - pdy );
        }
        try {
          // The finally block puts members back at their page coordinates even if generating a
          // member's code throws.
          collectElementCodes( members, codes, dirs );
        } finally {
          for (BaseElement m : members) {
            // transpose back
            m.moveX( m.getX() + pdx );
            m.moveY( m.getY() + pdy );
          }
        }
        codes.add( blocks[1].trim() );
      } else {
        BasicCodeGenerator codgen = getCodeGenerator( elem );
        String scriptName = elem.getClass().getSimpleName() + ".js";
        if (TemplateFileUtil.resourceExists( "com/bridanor/foreui/sim/script/" + scriptName )) {
          File dest = new File( dirs.get( "scripts" ), scriptName );
          if (!dest.exists()) {
            TemplateFileUtil.copyResource( "com/bridanor/foreui/sim/script/" + scriptName, dest.getAbsolutePath() );
          }
        }
        if (BasicCodeGenerator.isBehaviorDefined( elem )) {
          BasicCodeGenerator.generateScript( elem, dirs ); // elem has an entity, whilst pageAction has a root entity
        }
        codes.add( codgen.generateCode( elem, dirs ) );
      }
    }

  }

  private static BasicCodeGenerator getCodeGenerator( BaseElement elem ) {
    // For a Window element this looks up com.bridanor.foreui.sim.codegen.WindowCodeGenerator; a
    // missing class leaves clazz as BasicCodeGenerator.
    String className = "com.bridanor.foreui.sim.codegen." + elem.getClass().getSimpleName() + "CodeGenerator";
    Class<?> clazz = BasicCodeGenerator.class;
    try {
      clazz = Class.forName( className );
    } catch (ClassNotFoundException e) {
      // no specific generator, fall back to BasicCodeGenerator
    }
    if (CodeGenMap.get( clazz.getName() ) == null) {
      try {
        // Each generator class is instantiated once through its no-argument constructor and then
        // reused; if creation or the cast fails, the preloaded BasicCodeGenerator is returned
        // instead.
        BasicCodeGenerator cg = (BasicCodeGenerator) clazz.newInstance();
        CodeGenMap.put( clazz.getName(), cg );
      } catch (Exception e) {
        clazz = BasicCodeGenerator.class;
      }
    }
    return CodeGenMap.get( clazz.getName() );
  }

}
