package com.u2020.sdk.env.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a command line through {@code sh -c} and collects its exit code, standard output and
 * standard error.
 */
public final class ShellExecutor {

    /**
     * Exit code reported when the command could not be started or waited for.
     */
    private static final int EXIT_NOT_RUN = -1;

    private ShellExecutor() {
    }

    public static final class CommandResult {

        /**
         * Exit code of the command, 0 for success.
         */
        public final int exitCode;

        /**
         * Standard output without trailing line breaks, never null.
         */
        public final String output;

        /**
         * Standard error without trailing line breaks, never null.
         */
        public final String error;

        CommandResult(int exitCode, String output, String error) {
            this.exitCode = exitCode;
            this.output = output;
            this.error = error;
        }
    }

    /**
     * Runs {@code command} with an empty standard input and waits for it to end. Never throws and
     * never returns null: a command that cannot be started gives a non-zero exit code and the
     * reason in {@link CommandResult#error}.
     */
    public static CommandResult execute(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"sh", "-c", command});
            // Nothing is written to the command, so it sees end of input instead of waiting on it.
            process.getOutputStream().close();
            // Standard error is drained on its own thread so that neither pipe can fill up and
            // block the command while the other one is being read.
            final InputStream errorStream = process.getErrorStream();
            final ByteArrayOutputStream errorBytes = new ByteArrayOutputStream();
            Thread errorReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        copy(errorStream, errorBytes);
                    } catch (IOException e) {
                        // Keep what was read so far.
                    }
                }
            }, "tattoo-shell-stderr");
            errorReader.start();
            ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
            copy(process.getInputStream(), outputBytes);
            // join makes everything the reader thread wrote visible here.
            errorReader.join();
            int exitCode = process.waitFor();
            return new CommandResult(exitCode, stripLineEnd(outputBytes.toString("UTF-8")),
                    stripLineEnd(errorBytes.toString("UTF-8")));
        } catch (IOException e) {
            return new CommandResult(EXIT_NOT_RUN, "", e.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new CommandResult(EXIT_NOT_RUN, "", e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
    }

    private static String stripLineEnd(String text) {
        int end = text.length();
        while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) {
            end--;
        }
        return text.substring(0, end);
    }
}
