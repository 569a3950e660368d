/*
 * With several languages, the game text is loaded only once a language is chosen, and the sound
 * question follows.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LanguageMenuTest {

    @Test
    public void theLanguageChosenIsLoadedThenTheSoundQuestion() throws Exception {
        Phone.start("ms-multiLang: 1");
        Phone.waitFor(() -> Phone.menu() != null && !GameText.loading);
        // No text table yet: the language menu is built without one.
        assertNull(GameText.texts);
        assertArrayEquals(new String[] {"English"}, Phone.menu().items);
        Phone.press(Phone.select());
        assertEquals("English", GameText.texts[0]);
        Phone.fromSoundQuestion();
    }
}
