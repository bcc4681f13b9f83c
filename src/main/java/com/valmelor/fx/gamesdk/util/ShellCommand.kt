/*
 * Runs one shell command line and reports its exit code and output as a Result.
 */
package com.valmelor.fx.gamesdk.util

object ShellCommand {

    class Result(@JvmField val exitCode: Int, @JvmField var output: String?)

    /**
     * Runs the command through sh (su when root), giving its exit code and its trimmed output;
     * a command that cannot start gives -1 and no output.
     */
    @JvmStatic
    fun execute(command: String, root: Boolean): Result = try {
        /**
         * The command is passed as a single -c argument, so the shell handles quoting and pipes,
         * and Java does not split it.
         */
        val process = Runtime.getRuntime().exec(arrayOf(if (root) "su" else "sh", "-c", command))
        /**
         * Output is read to its end before waitFor, so a process that fills its pipe cannot hang
         * the call. Standard error is neither read nor merged.
         */
        val output = process.inputStream.bufferedReader().use { it.readText() }.trim()
        /**
         * ifEmpty turns blank output into null, so callers test output for null, never for an
         * empty string.
         */
        Result(process.waitFor(), output.ifEmpty { null })
    } catch (e: Exception) {
        Result(-1, null)
    }
}
