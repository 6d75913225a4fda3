/*
 * Checks getIndexofString on single characters, counted over digits, then capital letters, then
 * small letters, with the second argument as the cap.
 */
package br.com.sydafen.Validador;

import static org.junit.Assert.assertEquals;

import br.com.sydafen.Validador.Utils.Utils;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void indexOfOneCharacterFieldIsItsPlaceInDigitsAndLettersUpToMax() {
        assertEquals(0, Utils.getIndexofString("0", 31));
        // Worked case: "A" comes after ten digits, so it is 10. "V" is 31 and still allowed, while
        // "W" would be 32, above the cap of 31, and gives -1.
        assertEquals(10, Utils.getIndexofString("A", 31));
        assertEquals(31, Utils.getIndexofString("V", 31));
        assertEquals(-1, Utils.getIndexofString("W", 31));
        assertEquals(36, Utils.getIndexofString("a", 60));
        assertEquals(60, Utils.getIndexofString("y", 60));
        assertEquals(-1, Utils.getIndexofString("z", 60));
        assertEquals(-1, Utils.getIndexofString("-", 60));
    }
}
