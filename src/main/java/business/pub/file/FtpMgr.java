/*
 * Uploads one local file to an FTP server and maps each outcome to an integer code, with a lookup
 * for that code's text. putFile and putFileByBin run the same sequence: connect, log in, change to
 * the target directory, set the transfer type, then store the file under the last segment of its
 * local path. They return 0 on success, a negative code at the first step whose reply is not a
 * positive completion, or -10 on any exception. Error texts live in a static ErrorObj array that
 * load_Error builds lazily, from either the constructor or getErrorDescByCode. Progress messages
 * all go through printInfo and appear only at debug level.
 */
package business.pub.file;

import base.business_public.ErrorObj;
import base.logger.SimpleLogger;
import base.util.DateTime;
import base.util.ExtString;

import java.io.FileInputStream;
import java.util.Date;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Description: ftp<br> 
 */
public class FtpMgr {
    private static SimpleLogger myLogger;
	static {
		// The logger is set in the static initializer, before any static method can reach
		// printInfo.
		initLogger();
	}

    static void initLogger(){
        myLogger = SimpleLogger.getLogger(FtpMgr.class);
    }

	/**
	 * Six-entry table, indexed in load order; it stays null until the first load_Error call.
	 */
	private static ErrorObj[] errorObjs = null;
	/**
	 * Next slot to fill; registError advances it and nothing resets it, so filling the table
	 * correctly depends on load_Error running once.
	 */
	private static int errorObjNo = 0;

	/**
	 * Must equal the number of blocks load_Error fills; one more block without raising this would
	 * index past the end of the array.
	 */
	private static int ERROR_LENGTH = 6;

	/**
	 * Result codes returned by both upload methods and keyed in the error table; -10 covers every
	 * exception, not only socket errors.
	 */
	private static int PROCESS_SUCCESS = 0;
    private static int CONNECT_TO_HOST_FAIL = -1;
    private static int LOGIN_FAIL = -2;
    private static int REMOTE_DIR_NO_EXIST = -3;
    private static int PUT_FILE_FAIL = -4;
    private static int FTP_PROCESS_EXCEPTION = -10;
    
    
    /**
     * Loads the table on first use, then scans it in order for the first entry whose error_num
     * matches. A code outside the six loaded ones, e.g. -5, falls through to the fixed
     * unknown-error text.
     */
    public static String getErrorDescByCode(int nError_Num) {
    	//--装载错误描述---------------------------------
    	if (errorObjs == null) {
    	    load_Error();
    	}
		//-----------------------------------------------
    	if (errorObjs != null) {
    	    // --获取错误描述------------------------------------
    	    for (int i=0;i<errorObjs.length;i++) {
    	    	if (errorObjs[i].error_num == nError_Num) {
	    	    	return errorObjs[i].error_for_user;
    	    	}//if
    	    }// for () loop end
    	    //---------------------------------------------------
		    return "未知错误";
    	}	
		else {
		    return "未知错误";
		}//if
	}//func end

    //------------------------------------------------------
    //预装所有错误描述
    //------------------------------------------------------   
    private static void load_Error() {

    	// All six objects are created up front so each block below can write into the slot at
    	// errorObjNo; the entries end up in the order 0, -1, -2, -3, -4, -10.
    	errorObjs = new ErrorObj[ERROR_LENGTH];
		for (int i=0;i<errorObjs.length;i++) {
	    	errorObjs[i] = new ErrorObj();
		}//for() loop end
		errorObjs[errorObjNo].error_num = PROCESS_SUCCESS;
		errorObjs[errorObjNo].lang_type = "zh_CN";
		errorObjs[errorObjNo].error_cat = "business.pub.file";
		errorObjs[errorObjNo].error_lev = "ERROR";
		errorObjs[errorObjNo].error_for_user = "Ftp请求处理成功.";
		errorObjs[errorObjNo].error_for_tech = "Ftp请求处理成功.";
		errorObjs[errorObjNo].handle_method = "Ftp请求处理成功.";
		// Advancing errorObjNo here is what moves the next block to a fresh slot; without it every
		// block would overwrite slot 0.
		registError(errorObjs[errorObjNo]);

		errorObjs[errorObjNo].error_num = CONNECT_TO_HOST_FAIL;
		errorObjs[errorObjNo].lang_type = "zh_CN";
		errorObjs[errorObjNo].error_cat = "business.pub.file";
		errorObjs[errorObjNo].error_lev = "ERROR";
		errorObjs[errorObjNo].error_for_user = "连接远端主机失败.";
		errorObjs[errorObjNo].error_for_tech = "连接远端主机失败.";
		errorObjs[errorObjNo].handle_method = "连接远端主机失败.";
		registError(errorObjs[errorObjNo]);
		
		errorObjs[errorObjNo].error_num = LOGIN_FAIL;
		errorObjs[errorObjNo].lang_type = "zh_CN";
		errorObjs[errorObjNo].error_cat = "business.pub.file";
		errorObjs[errorObjNo].error_lev = "ERROR";
		errorObjs[errorObjNo].error_for_user = "登录失败.";
		errorObjs[errorObjNo].error_for_tech = "登录失败.";
		errorObjs[errorObjNo].handle_method = "登录失败.";
		registError(errorObjs[errorObjNo]);					

		errorObjs[errorObjNo].error_num = REMOTE_DIR_NO_EXIST;
		errorObjs[errorObjNo].lang_type = "zh_CN";
		errorObjs[errorObjNo].error_cat = "business.pub.file";
		errorObjs[errorObjNo].error_lev = "ERROR";
		errorObjs[errorObjNo].error_for_user = "所要操作的远端目录不存在.";
		errorObjs[errorObjNo].error_for_tech = "所要操作的远端目录不存在.";
		errorObjs[errorObjNo].handle_method = "所要操作的远端目录不存在.";
		registError(errorObjs[errorObjNo]);					

		errorObjs[errorObjNo].error_num = PUT_FILE_FAIL;
		errorObjs[errorObjNo].lang_type = "zh_CN";
		errorObjs[errorObjNo].error_cat = "business.pub.file";
		errorObjs[errorObjNo].error_lev = "ERROR";
		errorObjs[errorObjNo].error_for_user = "上传文件失败.";
		errorObjs[errorObjNo].error_for_tech = "上传文件失败.";
		errorObjs[errorObjNo].handle_method = "上传文件失败.";
		registError(errorObjs[errorObjNo]);											
		
		errorObjs[errorObjNo].error_num = FTP_PROCESS_EXCEPTION;
		errorObjs[errorObjNo].lang_type = "zh_CN";
		errorObjs[errorObjNo].error_cat = "business.pub.file";
		errorObjs[errorObjNo].error_lev = "ERROR";
		errorObjs[errorObjNo].error_for_user = "Ftp请求处理时出现异常.";
		errorObjs[errorObjNo].error_for_tech = "Ftp请求处理时出现异常.";
		errorObjs[errorObjNo].handle_method = "Ftp请求处理时出现异常.";
		registError(errorObjs[errorObjNo]);											
    }

	/**
	 * Only makes sure the shared table exists; instances hold no state of their own.
	 */
	public FtpMgr() {
		if (errorObjs == null) {
			load_Error();
		}//if
	}
	
    /**
     * Manual run: each argument comes from a system property (ftp.file, ftp.host, ftp.user,
     * ftp.password, ftp.dir) with a built-in default, and then the result code and its text are
     * logged.
     */
    public static void main(String[] args) {
        int iPutResult = FtpMgr.putFile(System.getProperty("ftp.file", "F:\\Tools\\Other\\ucdss.sql") , System.getProperty("ftp.host", "10.46.6.70") , System.getProperty("ftp.user", "ccms") , System.getProperty("ftp.password", "<password>") , System.getProperty("ftp.dir", "Test\\child"));
        printInfo(Integer.toString(iPutResult)); 
        printInfo(FtpMgr.getErrorDescByCode(iPutResult));        
    }
	
    private static void printInfo(String sInfo) {
    	// Skipped unless debug level is on, so at other levels the upload methods report nothing
    	// beyond their return code and printed stack traces.
    	if ( myLogger.isDebugLevel() ) {
    		myLogger.debug(sInfo);
		 }
	 }
	
    /**
     * Uploads sFileName in ASCII mode into sFtpDir on sFtpHost; each step checks the latest reply
     * code and returns at the first failure, so the code returned also shows how far the session
     * got.
     */
    public static int putFile(String sFileName,String sFtpHost,
                          String sFtpUser,String sFtpPwd,
                          String sFtpDir ) {

        FTPClient ftpClient = new FTPClient();
        int reply;
        int iFileSize;
        float fTransferRate ;  //传输速率 Kbps
        float fTransferTime ;  //传输耗时 seconds    

        Date dtBegin ,dtEnd ;
        long lPersistTime ; //传输共耗时： 毫秒
        FileInputStream fileIn = null;

		try { 
			
        	ftpClient.connect(sFtpHost);
        	printInfo("Connected to " + sFtpHost + ".");
        	printInfo(ftpClient.getReplyString());
            reply = ftpClient.getReplyCode();
            // A greeting outside the positive-completion range means the server refused the
            // session, and -1 is returned before any login is tried.
            if(!FTPReply.isPositiveCompletion(reply)) {
               ftpClient.disconnect();
               printInfo("FTP server refused connection.");
               return CONNECT_TO_HOST_FAIL;
            }
            // The boolean that login returns is not used; success is judged from the reply code
            // read just after.
            ftpClient.login(sFtpUser,sFtpPwd);
            printInfo(ftpClient.getReplyString());
            reply = ftpClient.getReplyCode();
            if(!FTPReply.isPositiveCompletion(reply)) {
               ftpClient.disconnect();
               printInfo("Login failed.");
               return LOGIN_FAIL;
            }                      
            ftpClient.changeWorkingDirectory(sFtpDir);
            printInfo(ftpClient.getReplyString());
            reply = ftpClient.getReplyCode();
            if(!FTPReply.isPositiveCompletion(reply)) {
            	ftpClient.disconnect();
            	return REMOTE_DIR_NO_EXIST;
            }
            // ASCII type lets the transfer convert line endings, unlike the binary type used by
            // putFileByBin.
            ftpClient.setFileType(FTP.ASCII_FILE_TYPE);
            printInfo(ftpClient.getReplyString());            
            
            // 远端文件名只取本地路径的最后一段
            String sRemoteFileName = ExtString.replace(sFileName,"\\" , "/");
            // Backslashes become slashes first so Windows paths split too: F:\dir\a.sql becomes
            // F:/dir/a.sql, then a.sql. A name with no separator gives lastIndexOf -1 and stays
            // whole.
            int iIndex = sRemoteFileName.lastIndexOf("/") ;
            sRemoteFileName = sRemoteFileName.substring(iIndex+1);

            fileIn = new FileInputStream(sFileName);
            // The count from available() is used only as the byte figure in the log message.
            iFileSize = fileIn.available();
            
            dtBegin = DateTime.getDate();
            
            // The outcome of the store is taken from the reply code below, not from the boolean
            // this call returns.
            ftpClient.storeFile(sRemoteFileName, fileIn);
            
            dtEnd = DateTime.getDate();
            
            printInfo(ftpClient.getReplyString()); 
            reply = ftpClient.getReplyCode();
            if(!FTPReply.isPositiveCompletion(reply)) {
              ftpClient.disconnect();
              return PUT_FILE_FAIL;
            }

            lPersistTime = dtEnd.getTime() - dtBegin.getTime() ;
            // Long division truncates before the float conversion: 1500 ms gives 1.0 seconds, and
            // anything under 1000 ms gives 0.0.
            fTransferTime = lPersistTime / 1000 ;
            // Integer division runs left to right, so 2048 bytes over 1000 ms gives 2048/1000 = 2,
            // then 2*1000/1024 = 1 before conversion to float; 0 ms counts as 1 ms.
            fTransferRate = iFileSize / Math.max(lPersistTime, 1) * 1000 / 1024 ;  

            printInfo("ftp: 发送 " + iFileSize + " 字节，用时 " + fTransferTime +"Seconds " + fTransferRate + "Kbytes/sec." );            
            
            // The finally block closes the stream again; that second close sits in a catch that
            // ignores errors.
            fileIn.close();    
            return PROCESS_SUCCESS;
            
		}catch(java.net.SocketException e) {
			e.printStackTrace(); 
			return FTP_PROCESS_EXCEPTION;            
        }catch(Exception e) {
        	e.printStackTrace(); 
        	return FTP_PROCESS_EXCEPTION;        	    
        }finally {
		   // This runs on every path, including early returns, so the local file and the connection
		   // are closed even after an exception; errors during close are ignored.
		   if(fileIn!=null){
				try{fileIn.close();}catch(Exception ioe){}
		   }//if
		   if(ftpClient.isConnected()){
				try{ftpClient.disconnect();}catch(Exception ioe){}
		   }//if		
		}//try --finally		 
	 }
    
    /**
     * Same sequence, codes and cleanup as putFile, differing only in the binary transfer type,
     * which sends the file's bytes unchanged.
     */
    public static int putFileByBin(String sFileName,String sFtpHost,
            String sFtpUser,String sFtpPwd,
            String sFtpDir) {

		FTPClient ftpClient = new FTPClient();
		int reply;
		int iFileSize;
		float fTransferRate; // 传输速率 Kbps
		float fTransferTime ; //传输耗时 seconds    
		Date dtBegin ,dtEnd ;
		long lPersistTime ; //传输共耗时： 毫秒
		FileInputStream fileIn = null;
		try { 
			ftpClient.connect(sFtpHost);
			printInfo("Connected to " + sFtpHost + ".");
			printInfo(ftpClient.getReplyString());
			reply = ftpClient.getReplyCode();
			if(!FTPReply.isPositiveCompletion(reply)) {
			   ftpClient.disconnect();
			   printInfo("FTP server refused connection.");
			   return CONNECT_TO_HOST_FAIL;
			}
			
			ftpClient.login(sFtpUser,sFtpPwd);
			printInfo(ftpClient.getReplyString());
			reply = ftpClient.getReplyCode();
			if(!FTPReply.isPositiveCompletion(reply)) {
			   ftpClient.disconnect();
			   printInfo("Login failed.");
			   return LOGIN_FAIL;
			}                      
			
			ftpClient.changeWorkingDirectory(sFtpDir);
			printInfo(ftpClient.getReplyString());
			reply = ftpClient.getReplyCode();
			if(!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				return REMOTE_DIR_NO_EXIST;
			}
			
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			printInfo(ftpClient.getReplyString());            
			
			// 远端文件名只取本地路径的最后一段
			String sRemoteFileName = ExtString.replace(sFileName,"\\" , "/");
			int iIndex = sRemoteFileName.lastIndexOf("/") ;
			sRemoteFileName = sRemoteFileName.substring(iIndex+1);
			fileIn = new FileInputStream(sFileName);
			
			iFileSize = fileIn.available();
			
			dtBegin = DateTime.getDate();
			
			ftpClient.storeFile(sRemoteFileName, fileIn);
			
			dtEnd = DateTime.getDate();
			
			printInfo(ftpClient.getReplyString()); 
			reply = ftpClient.getReplyCode();
			if(!FTPReply.isPositiveCompletion(reply)) {
			  ftpClient.disconnect();
			  return PUT_FILE_FAIL;
			}
			
			lPersistTime = dtEnd.getTime() - dtBegin.getTime() ;
			// Same timing and rate arithmetic as putFile, with the same integer truncation in both
			// values.
			fTransferTime = lPersistTime / 1000 ;
			fTransferRate = iFileSize / Math.max(lPersistTime, 1) * 1000 / 1024 ;  
			
			printInfo("ftp: 发送 " + iFileSize + " 字节，用时 " + fTransferTime +"Seconds " + fTransferRate + "Kbytes/sec." );            
			
			fileIn.close();    
			return PROCESS_SUCCESS;
			
			}catch(java.net.SocketException e) {
				e.printStackTrace(); 
				return FTP_PROCESS_EXCEPTION;            
			}catch(Exception e) {
				e.printStackTrace(); 
				return FTP_PROCESS_EXCEPTION;        	    
			}finally {
			   // Releases the stream and the connection on every path, early returns and
			   // exceptions included, and ignores errors raised while closing.
			   if(fileIn!=null){
			   			try{fileIn.close();}catch(Exception ioe){}
			   }//if
			   if(ftpClient.isConnected()){
			   			try{ftpClient.disconnect();}catch(Exception ioe){}
			   }//if		
			}//try --finally		 
		}    
    
//------------------------------------------------------
	//registError	
	//------------------------------------------------------
	private static void registError(ErrorObj eo) {
		// Only advances the slot counter; load_Error has already written the passed object into
		// errorObjs, and it is stored nowhere else.
		errorObjNo++;
	}	
}//class end;
