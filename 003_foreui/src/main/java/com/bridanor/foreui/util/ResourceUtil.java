package com.bridanor.foreui.util;

import com.bridanor.foreui.GlobalEnv;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * Helper class for resource (mainly external file) operations
 */
public class ResourceUtil {

    private static final Log log = LogFactory.getLog(ResourceUtil.class);

    /**
     * One engine serves every template call in this class. The static block below sets it to load
     * templates from the classpath only.
     */
    private static final VelocityEngine velocityEngine = new VelocityEngine();

    static {
        Properties props = new Properties();
        props.setProperty("runtime.log", GlobalEnv.getLogFilePath("velocity.log"));
        props.setProperty("resource.loader", "class");
        props.setProperty("class.resource.loader.class",
                ClasspathResourceLoader.class.getName());
        try {
            // A failed init is only logged, so loading this class never fails because of Velocity.
            velocityEngine.init(props);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Check whether a vm template exists
     *
     * @param name The name of the vm template
     */
    public static boolean templateExists(String name) {
        try {
            // The name is tried first under the bundled sim/vm template folder, then as a full
            // classpath path. Any exception from either lookup counts as "not found".
            velocityEngine.getTemplate("com/bridanor/foreui/sim/vm/" + name);
            return true;
        } catch (Exception e) {
            try {
                velocityEngine.getTemplate(name);
                return true;
            } catch (Exception e1) {
            }
        }
        return false;
    }

    /**
     * Get an template from resource bundle
     *
     * @param name
     */
    public static Template getTemplate(String name) {
        try {
            // This uses the same two-step lookup as templateExists. It returns null when both
            // fail, and only the second failure is logged.
            return velocityEngine.getTemplate("com/bridanor/foreui/sim/vm/" + name);
        } catch (Exception e) {
            try {
                return velocityEngine.getTemplate(name);
            } catch (Exception e1) {
                log.error(e1.getMessage(), e1);
            }
        }
        return null;
    }

    /**
     * Check whether a resource exists in bundle.
     * This method does not care whether there is an leading slash.
     *
     * @param path File path in resource bundle.
     * @return True if exists, else false.
     */
    public static boolean hasResource(String path) {
        InputStream is;
        is = ResourceUtil.class.getResourceAsStream(path);
        if (is == null) {
            is = ResourceUtil.class.getResourceAsStream("/" + path);
        }
        return is != null;
    }

    /**
     * Copy a file whose path (or relative path) is resourcePath in resource bundle to the local file tagetPath.
     * This method does not care whether there is an leading slash.
     *
     * @param resourcePath File path in resource bundle.
     * @param targetPath Path on local disk that the resource file will be copied to.
     */
    public static void extractResource(String resourcePath, String targetPath) {
        try {
            InputStream is;
            OutputStream os;
            byte[] buf = new byte[1024];
            is = ResourceUtil.class.getResourceAsStream(resourcePath);
            if (is == null) {
                is = ResourceUtil.class.getResourceAsStream("/" + resourcePath);
            }
            // The target is created or truncated here. Any failure, including a resource that
            // neither lookup finds, is logged and not thrown.
            os = new FileOutputStream(targetPath);
            int len = is.read(buf);
            while (len != -1) {
                os.write(buf, 0, len);
                len = is.read(buf);
            }
            os.close();
            is.close();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
