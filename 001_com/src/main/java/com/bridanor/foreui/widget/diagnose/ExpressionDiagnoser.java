/*
 * Validates expression parameters. Each parameter whose name starts with "real" is read by
 * reflection, converted to a JSON script value and syntax-checked by compiling it in a JavaScript
 * engine. The same value is scanned for getPropertyValue references to elements. The global
 * script's function names are defined as stubs before each compile, and missing parameters are
 * reported together as a single error.
 */
package com.bridanor.foreui.widget.diagnose;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ClipArt;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.TemplateLoader;
import com.bridanor.foreui.util.CssValueConverter;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.Compilable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExpressionDiagnoser implements Diagnoser {
    protected static final Log log = LogFactory.getLog(ExpressionDiagnoser.class);
    private static final Pattern functionPattern, errorTokenPattern, propertyPattern, bracePattern;
    private static final String globalScript;
    /**
     * Shared by every evalScript call, which takes a new engine from it each time.
     */
    private ScriptEngineManager scriptManager = new ScriptEngineManager();

    static {
        // Matches whole lines of the form var name = function(args) {, and group 1 is the line up
        // to and including the brace.
        functionPattern = Pattern.compile("^(var\\s+[\\w]+\\s*=\\s*function([^\\{]*)\\s*\\{)\\s*$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
        // Group 1 is the text after the first colon-ended token, up to the opening parenthesis.
        // For example, X: ReferenceError: "x" is not defined (<eval>#1) yields ReferenceError: "x"
        // is not defined with a trailing space.
        errorTokenPattern = Pattern.compile("\\S+:\\s*([ \\w:\"'\\.]*)\\s*\\(.+$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        // Captures an element id made of letters, an underscore and word characters, so
        // getPropertyValue("Button_1.text") yields Button_1.
        propertyPattern = Pattern.compile("getPropertyValue\\(\"([a-zA-Z]+_[\\w]+)\\.[\\w]+\"\\)");
        // Matches runs of bracketed text, each ending at its first closing bracket. It also
        // matches empty text, so find always succeeds.
        bracePattern = Pattern.compile("(\\[.+?\\])*", Pattern.DOTALL);

        // Convert function definitions into simple object.
        String script = TemplateLoader.load("/com/bridanor/foreui/gen/dhtml/script/global.js");
        Matcher matcher = functionPattern.matcher(script);
        StringBuilder scriptBuilder = new StringBuilder();
        int p = 0;
        // Each found header is closed with return {};}; so globalScript keeps the function names
        // with empty bodies. For example, "var f = function(a) {" becomes "var f = function(a)
        // {return {};};".
        while (matcher.find(p)) {
            scriptBuilder.append(matcher.group(1) + "return {};" + "};");
            p = matcher.end();
        }
        globalScript = scriptBuilder.toString();
    }

    @Override
    public void diagnose(Plot Plot, BaseEntity entity) {
        DiagnoseResult result = new DiagnoseResult();
        entity.updateDiagnoseResult(result);
        for (String parameterName : entity.getParameterNames()) {
            // Only "real" parameters are checked, and the getter follows bean naming, so realValue
            // is read through getRealValue.
            if (!parameterName.startsWith("real"))
                continue;
            try {
                String getter = "get" + parameterName.substring(0, 1).toUpperCase() + parameterName.substring(1);
                Method method = entity.getClass().getMethod(getter);
                // Any failure in these steps, such as a missing getter or a null value reaching
                // toString, skips only this parameter.
                Object value = method.invoke(entity);
                evalScript(CssValueConverter.toJsonValue(value), result);
                checkPropertyReferences(value.toString(), Plot, result);
            } catch (Exception e) {
                // ignore
            }
        }

        // Names are joined with commas and no spaces, so a and b give "Missing parameter(s): a,b".
        String[] missingParameterNames = entity.getMissingParameterNames();
        if (missingParameterNames != null && missingParameterNames.length > 0) {
            StringBuilder builder = new StringBuilder("Missing parameter(s): ");
            for (int i = 0; i < missingParameterNames.length; i++) {
                if (i != 0)
                    builder.append(",");
                builder.append(missingParameterNames[i]);
            }
            result.addChild(entity.toString(), DiagnoseResult.Severity.ERROR, builder.toString());
        }
    }

    protected void evalScript(String script, DiagnoseResult result) {
        Matcher matcher = bracePattern.matcher(script);
        // Because the pattern matches empty text, this branch always runs, and bracketed parts are
        // removed, so a[0].b is checked as a.b.
        if (matcher.find()) {
            // Remove content in square brackets
            script = matcher.replaceAll("");
        }
        ScriptEngine engine = scriptManager.getEngineByName("JavaScript");
        try {
            // Evaluates the stubs first and then only compiles the expression, so it is parsed
            // without being run. An engine that is not Compilable skips this check.
            engine.eval(globalScript);
            if (engine instanceof Compilable)
                ((Compilable) engine).compile(script);
        } catch (ScriptException e) {
            // The error is keyed by the bracket-stripped script text.
            result.addChild(script, DiagnoseResult.Severity.ERROR, extractErrorMessage(e));
        }
    }

    protected void checkPropertyReferences(String script, Plot Plot, DiagnoseResult result) {
        Matcher matcher = propertyPattern.matcher(script);
        int i = 0;
        // Each search resumes after the previous match, so every reference is checked. Repeats of
        // one id replace the same child but append their text again.
        while (matcher.find(i)) {
            String id = matcher.group(1);
            BaseElement element = Plot.getElementById(id);
            if (element != null) {
                // check if element in clip-art
                ContainerElement parent = element.getContainer();
                while (parent != null) {
                    if (parent instanceof ClipArt) {
                        result.addChild(id, DiagnoseResult.Severity.ERROR, "The element \"" + id + "\" is in a clip art, therefore could provide any property.");
                        break;
                    }
                    parent = ((BaseElement) parent).getContainer();
                }
            } else
                result.addChild(id, DiagnoseResult.Severity.ERROR, "Missing element \"" + id + "\".");
            i = matcher.end();
        }
    }

    protected String extractErrorMessage(ScriptException exception) {
        String message = exception.getMessage();
        String token;
        Matcher matcher = errorTokenPattern.matcher(message);
        if (matcher.find())
            token = matcher.group(1);
        else {
            // Messages the pattern cannot split are logged and reported with generic text.
            log.warn("ExpressionEntityDiagnose: " + message);
            token = "expression error";
        }
        return token;
    }
}
