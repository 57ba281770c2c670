package business.pub.util;

import base.logger.SimpleLogger;

/**
 * Times a section of work and logs its name, the elapsed milliseconds and a count, at debug level.
 */
public class TestDataStat {
    private static SimpleLogger mLogger = SimpleLogger.getLogger(TestDataStat.class);

    private String name;
    private long begin;

    public TestDataStat(String name) {
        this.name = name;
    }

    public void start() {
        begin = System.currentTimeMillis();
    }

    /**
     * Elapsed time runs from the last start().
     */
    public void end(int count) {
        // Checked first so the message is not built when debug output is off.
        if (mLogger.isDebugLevel()) {
            mLogger.debug(name + ": " + (System.currentTimeMillis() - begin) + " ms, " + count);
        }
    }
}
