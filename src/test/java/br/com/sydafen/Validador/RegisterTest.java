/*
 * Covers terminal registration against the StubServer started before each test. A valid
 * registration stores the token, store id and products, and switches the screen from the register
 * button to the search field. The field checks reject bad input before any call is made. Refused
 * credentials and an unreachable server each show their own dialog and keep the register button.
 * WebServiceRest.getTokenJson is also called directly, with the right and a wrong password.
 */
package br.com.sydafen.Validador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import br.com.sydafen.Validador.DM.DBAdapter;
import br.com.sydafen.Validador.WS.WebServiceRest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestBase {

    @Before
    public void startStub() throws Exception {
        stub = new StubServer().start();
        launch();
    }

    @Test
    public void registrationStoresProductsAndTokenAndShowsValidation() {
        register("101", "segredo", "ABC");

        assertEquals("Consulta da Licença: Registro realizado com sucesso", dialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editsearchfield).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonRegistrar).getVisibility());
        // CONFIGS is the static that setUpDevice resets, so these values come from this
        // registration.
        assertEquals("ABC", DBAdapter.CONFIGS.get_cfg_token_validador());
        assertEquals(7, DBAdapter.CONFIGS.get_cfg_loja_id());
        // getString is read without moveToFirst, so the test relies on execSQLQuery returning the
        // cursor already on its first row.
        Cursor c = new DBAdapter(activity).open().execSQLQuery("select prod_codigo, prod_desc_cupom from produto order by prod_codigo");
        assertEquals(3, c.getCount());
        assertEquals("101", c.getString(0));
        assertEquals("Cerveja", c.getString(1));
    }

    @Test
    public void olderTokenMethodPostsTheCredentialsAndReturnsTheToken() throws Exception {
        String reply = WebServiceRest.getTokenJson("segredo", "101", "", "password", "");
        assertEquals(3600, new JSONObject(reply).getInt("expires_in"));
        // A refused login gives an empty string rather than an exception.
        assertEquals("", WebServiceRest.getTokenJson("errada", "101", "", "password", ""));
    }

    @Test
    public void fieldChecksComeBeforeAnyCall() {
        EditText empresa = activity.findViewById(R.id.editEmpresa);
        EditText senha = activity.findViewById(R.id.editSenha);
        EditText token = activity.findViewById(R.id.editToken);

        // Each field's error is cleared once that field passes, so one bad field is checked per
        // call: "1" fails the company check, "seg" the password and "AB" the token.
        register("1", "segredo", "ABC");
        assertEquals("Código de empresa inválido", empresa.getError().toString());

        register("101", "seg", "ABC");
        assertNull(empresa.getError());
        assertEquals("Senha do WS inválido", senha.getError().toString());

        register("101", "segredo", "AB");
        assertNull(senha.getError());
        assertEquals("Token inválido", token.getError().toString());
        // No call was made, so the register button is still shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonRegistrar).getVisibility());
    }

    @Test
    public void refusedCredentialsAndNoConnectionShowTheirDialogs() throws Exception {
        register("101", "errada", "ABC");
        assertEquals("Consulta da Licença: Falha na obtenção da licença. Verifique os dados e tente novamente!", dialog());

        // Stopping the server mid-test makes the next registration fail to connect.
        stub.stop();
        register("101", "segredo", "ABC");
        assertEquals("Consulta da Licença: Falha de conectividade. Verifique Internet e tente novamente!", dialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonRegistrar).getVisibility());
    }
}
