package base.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thin logger over java.util.logging: one Logger named after the class, debug is FINE. Records
 * name that class as their source.
 */
public class SimpleLogger {

    private Logger logger;

    private SimpleLogger(Logger logger) {
        this.logger = logger;
    }

    public static SimpleLogger getLogger(Class cls) {
        return new SimpleLogger(Logger.getLogger(cls.getName()));
    }

    /**
     * Lets callers skip building a debug message that would be dropped.
     */
    public boolean isDebugLevel() {
        return logger.isLoggable(Level.FINE);
    }

    public void debug(String msg) {
        // logp names the logger's class as the source; plain log would infer this wrapper's method
        // as the caller.
        logger.logp(Level.FINE, logger.getName(), null, msg);
    }

    public void info(String msg) {
        logger.logp(Level.INFO, logger.getName(), null, msg);
    }

    public void warn(String msg) {
        logger.logp(Level.WARNING, logger.getName(), null, msg);
    }

    public void error(String msg, Throwable t) {
        logger.logp(Level.SEVERE, logger.getName(), null, msg, t);
    }
}
