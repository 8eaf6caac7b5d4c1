/*
 * Checks the expression parameters of a node, meaning those whose names start with "real". Each
 * value is read through its getter by reflection. The formatted value is syntax-checked by
 * compiling it with the JavaScript engine after a prelude of stubbed global functions and mocks.
 * The raw value is scanned for getPropertyValue references to elements that are missing or sit
 * inside a clip art. Missing parameters add one error. A node already marked done with a result is
 * skipped until its done flag is cleared.
 */
package com.bridanor.foreui.widget.diagnose;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.ResourceReader;
import com.bridanor.foreui.util.StyleUtils;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.Compilable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 表达式检查器<br>
 * 检查内容：<br>
 * <ul><li>表达式参数，若存在参数为空，显示error；</li>
 * <li>表达式语法检测；</li>
 * <li>表达式引用的element是否存在；</li>
 * <li>表达式引用的element是否位于剪贴画中；</li></ul>
 */
public class ExpressionDiagnoser implements Diagnoser {
    protected static final Log LOG = LogFactory.getLog(ExpressionDiagnoser.class);
    /**
     * Matches a whole line of the form "var name = function(args) {". MULTILINE anchors ^ and $ to
     * each line, and group 1 is the header through the opening brace.
     */
    private static final Pattern FUNCTION_PATTERN = Pattern.compile("^(var\\s+[\\w]+\\s*=\\s*function([^\\{]*)\\s*\\{)\\s*$", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the text after the first "word:" prefix, up to an opening parenthesis.
     * "TypeError: x is not a function (e#1)" gives "x is not a function " with its trailing space.
     */
    private static final Pattern ERROR_PATTERN = Pattern.compile("\\S+:\\s*([ \\w:\"'\\.]*)\\s*\\(.+$", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    /**
     * getPropertyValue("ab_12.width") yields the id "ab_12"; an id needs letters, an underscore,
     * then word characters.
     */
    private static final Pattern PROPERTY_PATTERN = Pattern.compile("getPropertyValue\\(\"([a-zA-Z]+_[\\w]+)\\.[\\w]+\"\\)");
    /**
     * Matches a bracket pair whose contents hold no "[", "]", "^" or comma, together with its
     * surrounding whitespace; group 2 is the contents. "a [b+1] c" gives "b+1".
     */
    private static final Pattern BRACKET_PATTERN = Pattern.compile("(\\s*\\[([^\\[^\\]^,]+?)\\]\\s*)", Pattern.DOTALL);
    private static final String TEST_FUNCTION_NAME = "ExpressionEntityDiagnoseTest";
    private static final String SCRIPT_PRELUDE;

    static {
        // Runs once when the class loads, so every check shares the same prelude.
        String script = ResourceReader.readResource("/com/bridanor/foreui/gen/html5/script/global.js");
        // Keep only the top-level function declarations, each with a stub body
        Matcher m = FUNCTION_PATTERN.matcher(script);
        StringBuilder sbPrelude = new StringBuilder();
        int offset = 0;
        // Each header found is turned into a function that returns an empty object. "var f =
        // function(a) {" becomes "var f = function(a) {return {};};".
        while (m.find(offset)) {
            offset = m.end();
            sbPrelude.append(m.group(1) + "return {};};");
        }
        sbPrelude.append(ResourceReader.readResource("/com/bridanor/foreui/gen/html5/script/mock.js"));
        sbPrelude.append("var ");
        sbPrelude.append(TEST_FUNCTION_NAME);
        // The test function takes one argument and ignores it. Wrapping text as its argument makes
        // it compile only as an expression.
        sbPrelude.append(" = function(a){};");
        SCRIPT_PRELUDE = sbPrelude.toString();
    }

    private ScriptEngineManager scriptManager = new ScriptEngineManager();

    @Override
    public void diagnose(Plot plot, BaseEntity entity) {
        if (entity.isDiagnoseDone() && entity.getDiagnoseResult() != null) {
            return;
        }
        DiagnoseResult diagnoseResult = new DiagnoseResult();
        entity.updateDiagnoseResult(diagnoseResult);
        for (String param : entity.getParameterNames()) {
            // 过滤参数名，只检查带表达式的参数
            if (param.startsWith("real")) {
                // Any failure here is swallowed and skips that parameter: a missing getter, a
                // failing call, or a null value reaching toString.
                try {
                    // For "realText" the getter looked up is "getRealText".
                    String md = "get" + param.substring(0, 1).toUpperCase() + param.substring(1);
                    Method m = entity.getClass().getMethod(md);
                    Object value = m.invoke(entity);
                    String str = StyleUtils.formatValue(value);
                    evaluateExpression(str, diagnoseResult);
                    // The property scan uses the raw toString, while the syntax check above uses
                    // the formatted string.
                    checkElementProperties(value.toString(), plot, diagnoseResult);
                } catch (Exception e) {
                }
            }
        }
        String[] missingParams = entity.getMissingParameterNames();
        if (missingParams != null && missingParams.length > 0) {
            // Missing names {"a", "b"} give "Missing parameter(s): a,b".
            StringBuilder sb = new StringBuilder("Missing parameter(s): ");
            for (int i = 0; i < missingParams.length; i++) {
                if (i != 0) sb.append(",");
                sb.append(missingParams[i]);
            }
            diagnoseResult.addResult(entity.toString(), DiagnoseResult.Severity.ERROR, sb.toString());
        }
        // Marks the node done so the next walk skips it while its result is kept.
        entity.diagnoseDone(true);
    }

    protected void evaluateExpression(String valueStr, DiagnoseResult diagnoseResult) {
        // Each call asks the manager for a new engine. If none is found, or it is not Compilable,
        // the syntax check is skipped without a report.
        ScriptEngine scriptEngine = scriptManager.getEngineByName("JavaScript");
        if (!(scriptEngine instanceof Compilable)) {
            return;
        }
        Compilable compiler = (Compilable) scriptEngine;
        Matcher m = BRACKET_PATTERN.matcher(valueStr);
        try {
            // Set the prelude script
            scriptEngine.eval(SCRIPT_PRELUDE);

            // Compile all strings inside each bracket
            while (m.find()) {
                // Escaped quotes are unescaped before the bracket contents are compiled as the
                // test function's argument.
                String name = m.group(2).replace("\\\"", "\"");
                String function = TEST_FUNCTION_NAME + "(" + name + ")";
                compiler.compile(function);
            }

            // Check the top statement of the whole expression
            m.reset();
            if (m.find()) {
                // Removes every bracket group with its surrounding whitespace, so "x [a] y"
                // becomes "xy" before the top-level check.
                valueStr = m.replaceAll("");
            }
            try {
                String function = TEST_FUNCTION_NAME + "(" + valueStr + ")";
                // If compiling as an argument fails, the bare text is compiled instead. Only a
                // failure of that second compile is reported.
                compiler.compile(function);
            } catch (ScriptException e) {
                // Last chance: try to compile it directly
                compiler.compile(valueStr);
            }
        } catch (ScriptException e) {
            // The key is the text being checked, which may already have its bracket groups
            // removed.
            diagnoseResult.addResult(valueStr, DiagnoseResult.Severity.ERROR, extractErrorMessage(e));
        }
    }

    protected void checkElementProperties(String valueStr, Plot plot, DiagnoseResult diagnoseResult) {
        // Extract element ID
        int offset = 0;
        Matcher m = PROPERTY_PATTERN.matcher(valueStr);
        // Each match resumes after the previous one, so every reference is checked, including
        // repeated ids.
        while (m.find(offset)) {
            offset = m.end();

            String id = m.group(1);
            BaseElement element = plot.getElementById(id);
            if (element != null) {
                ContainerElement container = element.getContainer();
                while (container != null) {
                    if (container instanceof ClipArt) {
                        diagnoseResult.addResult(id, DiagnoseResult.Severity.ERROR, "The element \"" + id + "\" is in a clip art, therefore could not provide any property.");
                        break;
                    }
                    // The cast requires every container on the chain to be a BaseElement.
                    container = ((BaseElement) container).getContainer();
                }
            } else {
                diagnoseResult.addResult(id, DiagnoseResult.Severity.ERROR, "Missing element \"" + id + "\".");
            }
        }
    }

    protected String extractErrorMessage(ScriptException e) {
        String message = e.getMessage();
        String error;
        Matcher m = ERROR_PATTERN.matcher(message);
        if (m.find()) {
            error = m.group(1);
        } else {
            LOG.warn("ExpressionEntityDiagnose: " + message);
            // When the message has no recognizable form, the raw text is logged and a generic
            // message is returned instead.
            error = "expression error";
        }
        return error;
    }
}
