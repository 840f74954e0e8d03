package com.zenbeto.apk

import java.io.InputStream

/**
 * Reads an extended M3U playlist: each `#EXTINF` line gives an entry, the next plain line its URL.
 */
class SimpleM3UParser {
    class M3U_Entry {
        var tvgId = ""
        var tvgLogo = ""
        var groupTitle = ""
        var name = ""
        var url = ""
        // no playlist carries it: it stays empty
        var programTitle = ""
    }

    private val attribute = Regex("""([\w-]+)="([^"]*)"""")

    fun parse(stream: InputStream): ArrayList<M3U_Entry> {
        val entries = ArrayList<M3U_Entry>()
        var entry: M3U_Entry? = null
        stream.bufferedReader().useLines { lines ->
            for (line in lines.map { it.trim() }) {
                if (line.startsWith("#EXTINF")) {
                    val attributes = attribute.findAll(line).associate { it.groupValues[1] to it.groupValues[2] }
                    entry = M3U_Entry().apply {
                        tvgId = attributes["tvg-id"] ?: ""
                        tvgLogo = attributes["tvg-logo"] ?: ""
                        groupTitle = attributes["group-title"] ?: ""
                        name = line.replace(attribute, "").substringAfter(',').trim()
                    }
                } else if (line.isNotEmpty() && !line.startsWith("#")) {
                    entry?.let {
                        it.url = line
                        entries.add(it)
                    }
                    entry = null
                }
            }
        }
        return entries
    }
}
