/*
 * Exercises ticket validation on a registered terminal. An online validation marks a ticket synced
 * and shows it green. A second reading, or a ticket already saved by another terminal, shows as
 * reused in red. An offline reading is accepted but left unsynced. doValidaBarCodeNew rejects
 * malformed codes locally, with one error text per field.
 */
package br.com.sydafen.Validador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import br.com.sydafen.Validador.WS.WebServiceRest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidateTest extends AppTestBase {

    @Before
    public void registerTerminal() throws Exception {
        launchRegistered();
    }

    private int panelDrawable() {
        // Identifies the panel colour by the drawable resource its background was created from.
        return shadowOf(activity.findViewById(R.id.layoutMensagem).getBackground()).getCreatedFromResId();
    }

    @Test
    public void typedTicketIsValidatedOnlineThenShownAsReused() {
        validate(TICKET);
        assertTrue(text(R.id.textValidadorTitulo).startsWith("Válido : "));
        assertEquals("cerveja", text(R.id.textValidador));
        assertEquals(R.drawable.round_button_green, panelDrawable());
        assertEquals(1, syncState(TICKET));

        validate(TICKET);
        assertTrue(text(R.id.textValidadorTitulo).startsWith("Utilizado : "));
        assertEquals("Produto Reutilizado", text(R.id.textValidadorRodape));
        assertEquals(R.drawable.round_button_red, panelDrawable());
    }

    @Test
    public void ticketSavedByAnotherTerminalIsReused() throws Exception {
        // Saves the ticket on the server first as terminal OUTRO, using a bearer token read from
        // the static sTokenResult after getToken runs.
        WebServiceRest.getToken("101", "segredo", "", "password", "");
        String bearer = new JSONObject(WebServiceRest.sTokenResult).getString("access_token");
        WebServiceRest.postDados(bearer, "{\"terminal\":\"OUTRO\",\"dataleitura\":\"2026-12-15 08:00:00\","
                + "\"codproduto\":101,\"codigobarras\":\"" + TICKET + "\",\"token\":\"ABC\"}");

        validate(TICKET);
        assertEquals("Produto Reutilizado", text(R.id.textValidadorRodape));
        // The terminal also records the reading as synced once it sees the server already has it.
        assertEquals(1, syncState(TICKET));
    }

    @Test
    public void offlineTicketIsRecordedUnsyncedAndShownValid() throws Exception {
        stub.stop();
        validate(TICKET);
        assertEquals("cerveja", text(R.id.textValidador));
        assertEquals(R.drawable.round_button_green, panelDrawable());
        assertEquals(0, syncState(TICKET));
    }

    @Test
    public void localRulesRejectTicketsBeforeAnyCall() {
        // Each case alters one field of the well-formed code ABC10100011FCQ. Ten characters fail
        // the structure check and XYZ fails the establishment check. W, D or Y in one of the last
        // three places fails the validity date, z fails the item count, and 099 and 999 fail the
        // product.
        assertEquals("(ERRO)Estrutura do CB inválido", activity.doValidaBarCodeNew("ABC1010001"));
        assertEquals("(ERRO)\nEstabelecimento INCORRETO", activity.doValidaBarCodeNew("XYZ10100011FCQ"));
        assertEquals("(ERRO)Data de validade INCORRETA", activity.doValidaBarCodeNew("ABC10100011WCQ"));
        assertEquals("(ERRO)Data de validade INCORRETA", activity.doValidaBarCodeNew("ABC10100011FDQ"));
        assertEquals("(ERRO)Data de validade INCORRETA", activity.doValidaBarCodeNew("ABC10100011FCY"));
        assertEquals("(ERRO)Ticket contagem de itens inválida", activity.doValidaBarCodeNew("ABC1010001zFCQ"));
        assertEquals("(ERRO)Estrutura do CB inválido - código produto", activity.doValidaBarCodeNew("ABC09900011FCQ"));
        assertEquals("(ERRO) Produto INCORRETO", activity.doValidaBarCodeNew("ABC99900011FCQ"));
        // Outer and inner spaces are ignored, and the empty result means the code passed every
        // check.
        assertEquals("", activity.doValidaBarCodeNew(" ABC1010001 1FCQ "));
        // None of these checks stored a reading.
        assertEquals(-1, syncState(TICKET));

        validate("XYZ10100011FCQ");
        assertEquals("Estabelecimento Incorreto", text(R.id.textValidador));
        validate("ABC99900011FCQ");
        assertEquals("Produto não encontrado /incorreto", text(R.id.textValidador));
    }
}
