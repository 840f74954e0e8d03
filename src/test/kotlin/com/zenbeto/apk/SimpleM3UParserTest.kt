package com.zenbeto.apk

import org.junit.Assert.assertEquals
import org.junit.Test

class SimpleM3UParserTest {
    private fun parse(text: String) = SimpleM3UParser().parse(text.byteInputStream())

    @Test
    fun readsAttributesNameAndUrlOfEachEntry() {
        val entries = parse(
            """
            #EXTM3U
            #EXTINF:-1 tvg-id="one" tvg-logo="http://logos/1.png" group-title="Новости, регион",Первый канал
            http://tv/1.m3u8
            #EXTINF:0,Без атрибутов
            http://tv/2.m3u8
            """.trimIndent()
        )
        assertEquals(2, entries.size)
        with(entries[0]) {
            assertEquals(listOf("one", "http://logos/1.png", "Новости, регион", "Первый канал", "http://tv/1.m3u8", ""),
                listOf(tvgId, tvgLogo, groupTitle, name, url, programTitle))
        }
        with(entries[1]) {
            assertEquals(listOf("", "", "", "Без атрибутов", "http://tv/2.m3u8"), listOf(tvgId, tvgLogo, groupTitle, name, url))
        }
    }

    @Test
    fun skipsLinesThatAreNotEntries() {
        val entries = parse("#EXTM3U\nhttp://tv/orphan.m3u8\n\n#EXTINF:-1 tvg-id=\"a\",A\n#EXTVLCOPT:http-user-agent=x\n\n http://tv/a.m3u8 \n")
        assertEquals(listOf("http://tv/a.m3u8"), entries.map { it.url })
    }
}
