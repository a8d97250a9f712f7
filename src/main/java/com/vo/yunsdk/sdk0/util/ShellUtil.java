/*
 * Runs a list of command lines in one "sh" child process and returns its exit code, stdout and
 * stderr as a ShellResult. exec writes each non-null command to the shell's stdin and then "exit".
 * It drains stdout on the calling thread and stderr on a helper thread, then waits for both and
 * for the process. Finally it closes every stream and destroys the process. One eagerly built
 * instance is shared through getInstance; exec keeps all its state in locals.
 */
package com.vo.yunsdk.sdk0.util;

import com.vo.yunsdk.sdk0.log.YunLogUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 描述: android 执行shell命令的类。
 */
public class ShellUtil {

    /**
     * Built when the class loads; the instance has no fields, so sharing it between callers
     * carries no state.
     */
    private static ShellUtil mInstance = new ShellUtil();

    private ShellUtil() {
    }

    /**
     * @return 描述:获取 @link{ShellUtil} 类的一个实例对象
     */
    public static ShellUtil getInstance() {

        return mInstance;
    }

    /**
     * 描述:执行shell命令
     *
     * @param command 执行的shell命令内容，可以包含多条命令
     * @return 返回的执行结果对象
     */
    public ShellResult exec(String[] command) {

        //返回码
        int returnCode = -1;
        //返回成功的信息
        StringBuffer successMsg = null;
        //返回失败的信息
        StringBuffer errorMsg = null;

        Process process = null;
        DataOutputStream os = null;
        InputStreamReader successStreamReader = null;
        InputStreamReader errorStreamReader = null;
        BufferedReader successReader = null;
        BufferedReader errorReader = null;

        //判断传入的参数
        if (command == null || command.length < 1) {
            // A null or empty array starts no process and returns -1 with both messages null.
            returnCode = -1;
        } else {
            try {
                process = Runtime.getRuntime().exec("sh");
                os = new DataOutputStream(process.getOutputStream());
                // Null entries are skipped. Each command is sent as its default-charset bytes plus
                // a newline and flushed, so the shell reads it as one line.
                for (String cmd : command) {
                    if (cmd == null) {
                        continue;
                    }
                    YunLogUtil.d("exec, command is " + cmd);
                    // donnot use os.writeBytes(commmand), avoid chinese charset error
                    os.write(cmd.getBytes());
                    os.writeBytes("\n");
                    os.flush();
                }
                // The final exit makes the shell end after the last command, which closes its
                // stdout so the read loop below reaches end of stream.
                os.writeBytes("exit\n");
                os.flush();
                // Read the result before waiting, or a shell that fills a pipe never exits. The
                // errors are read on their own thread, so neither pipe fills while the other is read.
                successMsg = new StringBuffer();
                errorMsg = new StringBuffer();
                successStreamReader = new InputStreamReader(process.getInputStream());
                errorStreamReader = new InputStreamReader(process.getErrorStream());
                successReader = new BufferedReader(successStreamReader);
                errorReader = new BufferedReader(errorStreamReader);
                final BufferedReader errorLines = errorReader;
                final StringBuffer errorText = errorMsg;
                Thread errorDrain = new Thread() {
                    @Override
                    public void run() {
                        try {
                            String lineStr;
                            while ((lineStr = errorLines.readLine()) != null) {
                                errorText.append(lineStr + "\n");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                };
                errorDrain.start();
                String lineStr;
                while ((lineStr = successReader.readLine()) != null) {
                    // Each line gets its "\n" back, so non-empty output ends with a newline.
                    successMsg.append(lineStr + "\n");
                }
                try {
                    // Joining first makes errorMsg complete before it is copied into the result,
                    // and StringBuffer's synchronized appends make the helper thread's writes
                    // visible here.
                    errorDrain.join();
                    returnCode = process.waitFor();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // On interrupt the code is -1, but the output read so far is kept.
                    returnCode = -1;
                }

            } catch (IOException e) {
                // On an IOException, returnCode stays -1 and the messages keep whatever was read,
                // or stay null if the failure came before they were created.
                e.printStackTrace();
            } finally {
                // Runs after success or failure alike, and destroy ends the shell if it is still
                // alive.
                close(new Closeable[]{os, successStreamReader, successReader, errorStreamReader, errorReader});
                if (process != null) {
                    process.destroy();
                }
            }
        }

        return new ShellResult(returnCode, successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * 描述:关闭如果不为空
     *
     * @param croselist 要关闭的对象
     * @return void(无)
     */
    private void close(Closeable[] croselist) {

        // Null entries are skipped and a failed close is only printed, so the remaining entries
        // still get closed.
        for (Closeable entity : croselist) {
            if (entity != null) {
                try {
                    entity.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 作用: 描述java 执行shell命令的结果类。<br>
     * 功能: 包括执行shell返回码、成功的信息、错误信息<br>
     *
     */
    public class ShellResult {

        private int returnCode;
        private String successMsg;
        private String errorMsg;

        /**
         * The fields are set only here and have no setters. ShellResult is a non-static inner
         * class, so building one needs an enclosing ShellUtil, which exec supplies.
         */
        public ShellResult(int returnCode, String successMsg, String errorMsg) {

            this.returnCode = returnCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        public String getErrorMsg() {

            return errorMsg;
        }

        public int getReturnCode() {

            return returnCode;
        }

        public String getSuccessMsg() {

            return successMsg;
        }

        @Override
        public String toString() {

            return "ShellResult [returnCode=" + returnCode + ", successMsg=" + successMsg + ", errorMsg=" + errorMsg + "]";
        }
    }

}
