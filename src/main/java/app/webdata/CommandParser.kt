/*
 * Turns a URL query into a command type and its argument. It finds the first "app:name(args)" in
 * the text, maps the name to a CommandType and URL-decodes the text inside the parentheses. It
 * then parses that text by type into one quoted string, a list of quoted strings, or null. Null or
 * empty input, or text with no match, yields UNKNOWN with a null argument.
 */
package app.webdata

import android.net.Uri
import java.util.regex.Pattern

/**
 * Класс для разбора команд вида app:команда(аргументы).
 */
object CommandParser {
    fun parseCommand(queryOfUrl: String?): kotlin.Pair<CommandType, Any?> {
        if (queryOfUrl.isNullOrEmpty()) return kotlin.Pair(CommandType.UNKNOWN, null)
        // do extract command
        val patternWithMatcher = "app:([A-Za-z0-9]+)(\\((.*?)\\))?"
        val patternMatcher = Pattern.compile(patternWithMatcher)
        val match = patternMatcher.matcher(queryOfUrl)
        var packet: kotlin.Pair<CommandType, Any?> = kotlin.Pair(CommandType.UNKNOWN, null)
        if (match.find()) {
            if (match.groupCount() >= 3) {
                val command = match.group(1)
                // Names match case-sensitively, so "CloseApp" maps to UNKNOWN.
                val commandType: CommandType = when (command) {
                    "closeapp" -> CommandType.CLOSE_APP
                    "closebrowser" -> CommandType.CLOSE_BROWSER
                    "msg" -> CommandType.SHOW_DIALOG
                    "toast" -> CommandType.SHOW_TOAST
                    "toast2" -> CommandType.SHOW_TOAST2
                    "send" -> CommandType.SEND_INFO
                    "share" -> CommandType.SHARE_INFO
                    "externalurl" -> CommandType.EXTERNAL_URL
                    else -> CommandType.UNKNOWN
                }
                packet = kotlin.Pair(commandType, parseArgument(commandType, Uri.decode(match.group(3))))
            }
        }
        return packet
    }
    private fun parseArgument(commandType: CommandType, arg: String?): Any? {
        return when (commandType) {
            // The whole argument must be wrapped in single quotes, and the greedy inner group
            // keeps everything between the outermost quotes. So "'Hello'" gives "Hello" and
            // "'a','b'" gives "a','b". Unquoted or empty input gives an empty string.
            CommandType.EXTERNAL_URL, CommandType.SHOW_DIALOG, CommandType.SHOW_TOAST, CommandType.SHOW_TOAST2, CommandType.SEND_INFO -> {
                val pattern = Pattern.compile("(^'(.*)'$)")
                var argExtracted = ""
                if (arg?.isEmpty() == false) {
                    val matcher = pattern.matcher(arg)
                    if (matcher.find() && matcher.groupCount() >= 2) {
                        argExtracted = matcher.group(2)
                    }
                }
                return argExtracted
            }
            // Each non-greedy quoted segment is collected in order. So "'t','u'" gives [t, u], and
            // input without quotes gives an empty list.
            CommandType.SHARE_INFO -> {
                val patternS = "('(.*?)')"
                val pattern = Pattern.compile(patternS)
                val argsExtracted = java.util.ArrayList<String>()
                if (arg?.isEmpty() == false) {
                    val matcher = pattern.matcher(arg)
                    while (matcher.find()) {
                        if (matcher.groupCount() >= 2) {
                            argsExtracted.add(matcher.group(2))
                        }
                    }
                }
                return argsExtracted
            }
            else -> null
        }
    }
    enum class CommandType {
        UNKNOWN,
        CLOSE_BROWSER,
        CLOSE_APP,
        SHOW_DIALOG,
        SHOW_TOAST,
        SHOW_TOAST2,
        SEND_INFO,
        SHARE_INFO,
        EXTERNAL_URL
    }
}
