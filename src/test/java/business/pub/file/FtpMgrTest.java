/*
 * Starts one embedded FTP server for the whole class, with two users sharing a temporary home that
 * has an upload folder: writer may write and reader may not. Each test writes a local file into
 * the temporary root, calls a static FtpMgr method, and checks the returned code and, on success,
 * the bytes found under home/upload. The codes checked are 0 for success and -2, -3, -4 and -10
 * for failures.
 */
package business.pub.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mockStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.MockedStatic;

import base.util.DateTime;

/**
 * FtpMgr against an FTP server on 127.0.0.1, port 21 (FtpMgr connects to the default port).
 */
public class FtpMgrTest {
    /**
     * One temporary folder for the class, deleted after the last test, holds both the local source
     * files and the server's home.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static FtpServer server;
    private static File home;

    @BeforeClass
    public static void startServer() throws Exception {
        home = tmp.newFolder("home");
        new File(home, "upload").mkdir();
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        // Passwords are compared as plain text, so the user records can set secret directly.
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = users.createUserManager();
        userManager.save(user("writer", true));
        userManager.save(user("reader", false));
        FtpServerFactory factory = new FtpServerFactory();
        factory.setUserManager(userManager);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        server = factory.createServer();
        server.start();
    }

    private static BaseUser user(String name, boolean write) {
        BaseUser user = new BaseUser();
        user.setName(name);
        user.setPassword("secret");
        user.setHomeDirectory(home.getAbsolutePath());
        // Only writer gets WritePermission; reader can log in and reach upload, but its stores
        // fail.
        if (write)
            user.setAuthorities(Collections.singletonList(new WritePermission()));
        return user;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static File localFile(String name, byte[] content) throws Exception {
        // Source files sit in the temporary root, outside the server's home, so a stored copy is
        // never the source file itself.
        File file = new File(tmp.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }

    private static byte[] stored(String name) throws Exception {
        return Files.readAllBytes(new File(home, "upload/" + name).toPath());
    }

    @Test
    public void putFileStoresTextFile() throws Exception {
        byte[] text = "line one\nline two\n".getBytes("UTF-8");
        File file = localFile("notes.txt", text);
        assertEquals(0, FtpMgr.putFile(file.getPath(), "127.0.0.1", "writer", "secret", "upload"));
        assertArrayEquals(text, stored("notes.txt"));
    }

    @Test
    public void putFileByBinStoresBytesUnchanged() throws Exception {
        // 7 is odd, so i*7 runs through all 256 byte values every 256 bytes, including 10 at i=38
        // and 13 at i=75; any change to line endings or to high bytes would show in the
        // comparison.
        byte[] data = new byte[70000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 7);
        File file = localFile("data.bin", data);
        assertEquals(0, FtpMgr.putFileByBin(file.getPath(), "127.0.0.1", "writer", "secret", "upload"));
        assertArrayEquals(data, stored("data.bin"));
    }

    @Test
    public void storeTimedAtZeroMillisecondsSucceeds() throws Exception {
        String file = localFile("quick.txt", "x\n".getBytes("UTF-8")).getPath();
        Date now = new Date();
        // DateTime.getDate returns the same instant on every call inside this block, so a duration
        // taken between two calls is zero; both upload methods must still return 0.
        try (MockedStatic<DateTime> clock = mockStatic(DateTime.class)) {
            clock.when(() -> DateTime.getDate()).thenReturn(now);
            assertEquals(0, FtpMgr.putFile(file, "127.0.0.1", "writer", "secret", "upload"));
            assertEquals(0, FtpMgr.putFileByBin(file, "127.0.0.1", "writer", "secret", "upload"));
        }
    }

    @Test
    public void mainStoresTheFileItsSettingsName() throws Exception {
        File file = localFile("main.sql", "select 1;\n".getBytes("UTF-8"));
        System.setProperty("ftp.file", file.getPath());
        System.setProperty("ftp.host", "127.0.0.1");
        System.setProperty("ftp.user", "writer");
        System.setProperty("ftp.password", "secret");
        System.setProperty("ftp.dir", "upload");
        try {
            FtpMgr.main(new String[0]);
        } finally {
            // The ftp.* properties are removed even when main throws, so later tests see none of
            // them.
            System.getProperties().keySet().removeIf(key -> key.toString().startsWith("ftp."));
        }
        assertArrayEquals("select 1;\n".getBytes("UTF-8"), stored("main.sql"));
    }

    @Test
    public void errorCodesHaveTheirTexts() {
        assertEquals("Ftp请求处理成功.", FtpMgr.getErrorDescByCode(0));
        assertEquals("连接远端主机失败.", FtpMgr.getErrorDescByCode(-1));
        assertEquals("登录失败.", FtpMgr.getErrorDescByCode(-2));
        assertEquals("所要操作的远端目录不存在.", FtpMgr.getErrorDescByCode(-3));
        assertEquals("上传文件失败.", FtpMgr.getErrorDescByCode(-4));
        assertEquals("Ftp请求处理时出现异常.", FtpMgr.getErrorDescByCode(-10));
        // -5 has no text of its own and gets the fallback text.
        assertEquals("未知错误", FtpMgr.getErrorDescByCode(-5));
    }

    @Test
    public void failuresGiveTheirCodes() throws Exception {
        // Each call below fails at a different step: a refused connection gives -10 rather than
        // -1, a wrong password -2, a missing remote folder -3, and reader, who may not write, -4
        // from both methods.
        String file = localFile("fail.txt", "x\n".getBytes("UTF-8")).getPath();
        // nothing listens on this loopback address
        assertEquals(-10, FtpMgr.putFile(file, "127.0.0.2", "writer", "secret", "upload"));
        assertEquals(-2, FtpMgr.putFile(file, "127.0.0.1", "writer", "wrong", "upload"));
        assertEquals(-3, FtpMgr.putFileByBin(file, "127.0.0.1", "writer", "secret", "missing"));
        assertEquals(-4, FtpMgr.putFile(file, "127.0.0.1", "reader", "secret", "upload"));
        assertEquals(-4, FtpMgr.putFileByBin(file, "127.0.0.1", "reader", "secret", "upload"));
    }
}
