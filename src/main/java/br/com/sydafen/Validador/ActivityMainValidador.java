/*
 * Validates voucher barcodes on the device and records each accepted or rejected read, both in the
 * local database and on a web service. The screen shows one of two modes, chosen by
 * doValidaTokenInstalacao from the stored validator token. With no token it shows a registration
 * form, whose getLicenseTask downloads the configuration. With a token it shows a validation view,
 * which takes codes from the keyboard field or from CaptureActivity. Each code goes through
 * getBarCodeValidationTask: first the local checks in doValidaBarCodeNew, then a post to the
 * service, then an insert into table valida, and finally paintMensagem, which colours the panel
 * from the "(OK)" or "(ERRO)" marker in the message. Every twenty seconds SincWithCloud pulls
 * changed product data and pushes validations not yet sent. All of these share the static
 * DBAdapter.CONFIGS, the dbHelper field and the static result strings of WebServiceRest.
 */
package br.com.sydafen.Validador;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.sydafen.Validador.DM.DBAdapter;
import br.com.sydafen.Validador.Utils.CustomProgressDialog;
import br.com.sydafen.Validador.Utils.Messages;
import br.com.sydafen.Validador.Utils.Utils;
import br.com.sydafen.Validador.WS.ChangesJ;
import br.com.sydafen.Validador.WS.DadosValidador;
import br.com.sydafen.Validador.WS.WebServiceRest;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONObject;

public class ActivityMainValidador extends Activity {

    /**
     * Picks the branch in paintMensagem: OK paints green with the product line, ERRO picks a
     * layout by keyword, and DEFAULT resets the panel to its idle prompt.
     */
    public enum STATUS {ERRO, OK, DEFAULT}

    private EditText edittextsearch;
    private Button btnRegistrar;
    private Button btnScanCamera;

    private TextView textValidador;
    private TextView textValidadorTitulo;
    private TextView textValidadorRodape;
    private TextView tvInstrucao;
    private LinearLayout layoutMensagem;

    private ImageButton imagebtnCfg;

    /**
     * Stays null when onCreate takes the permission path or the constructor throws; onResume then
     * returns at once, and SincWithCloud creates its own instance when it finds null.
     */
    private DBAdapter dbHelper = null;
    private EditText editTextToken;
    private EditText editTextEmpresa;
    private EditText editTextSenha;

    private Typeface typefaceCondensed;

    /**
     * The shown code schedules only the periodic SincWithCloud run on this pool, so its runs
     * execute on a pool thread rather than the UI thread.
     */
    private ScheduledThreadPoolExecutor schedule = (ScheduledThreadPoolExecutor)
            Executors.newScheduledThreadPool(5);
    /**
     * Period in seconds between sync runs, passed to scheduleAtFixedRate together with a first
     * delay of 2 seconds.
     */
    private int SINC_FREQUENCY = 20;
    /**
     * Twelve-character device tag sent as the "terminal" field in every posted validation, both
     * from the sync loop and from the per-scan task.
     */
    private String sTerminalMacTag="";

    /**
     * These three statics are passed unchanged to every WebServiceRest.getToken and getDados call,
     * together with the company id and service password taken from the configuration.
     */
    private static String sBody_password = "YOUR_WS_PASSWORD";
    private static String sBody_grant_type = "password";
    private static String sBody_username = "operador@servidor.example";

    /**
     * Handle returned by scheduleAtFixedRate in onCreate; it stays null when onCreate only
     * requests the storage permission.
     */
    ScheduledFuture<?> sincPeriodica;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_validador);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        typefaceCondensed = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");

        // Static context read by SincWithCloud on the pool thread to open its own DBAdapter and to
        // post the sync notification.
        Utils.mContext = this;
        // Twelve zeros are appended before the slice. For example, the 16-character ID
        // "0123456789abcdef" becomes "0123456789ABCDEF000000000000", and chars 4 to 15 give
        // "456789ABCDEF".
        sTerminalMacTag = Utils.getAndroidID(this).toUpperCase() + "000000000000";
        sTerminalMacTag = sTerminalMacTag.substring(4, 16);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // When the storage permission is missing on API 23 and later, only the request is made. No
        // view is bound, no listener is set, no database is opened and no sync is scheduled in
        // this run of onCreate.
        if ((Build.VERSION.SDK_INT >= 23) && (!checkPermission())) {
            requestPermission();
        } else {
            imagebtnCfg = findViewById(R.id.imageButtonCfg);
            editTextToken = findViewById(R.id.editToken);
            editTextEmpresa = findViewById(R.id.editEmpresa);
            editTextSenha = findViewById(R.id.editSenha);
            textValidador = findViewById(R.id.textValidador);
            textValidadorTitulo = findViewById(R.id.textValidadorTitulo);
            textValidadorRodape = findViewById(R.id.textValidadorRodape);
            layoutMensagem = findViewById(R.id.layoutMensagem);
            edittextsearch = findViewById(R.id.editsearchfield);
            btnScanCamera = findViewById(R.id.buttonScan);
            tvInstrucao = findViewById(R.id.textViewInstrucao);

            // The reports icon opens the list of validated products.
            findViewById(R.id.imageButtonReports).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ActivityMainValidador.this, ValidatedProductsActivity.class));
                }
            });


            btnScanCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without camera permission the tap only asks for it; the scanner starts on a
                    // later tap once the permission has been granted.
                    if ((Build.VERSION.SDK_INT >= 23) && (!checkPermissionCamera())) {
                        requestPermissionCamera();
                    } else {
                        doScanNew();
                    }
                }
            });

            edittextsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Reacts to a hardware ENTER, which a keyboard-wedge reader usually sends
                    // after the code, or to the soft keyboard's Done. Any other action just puts
                    // focus back on the field so the next read lands there. Returning false lets
                    // the default handling go on.
                    if ((null != event && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {

                        // Reads the whole field text at the moment ENTER or Done arrives, before
                        // the field is cleared below.
                        String content = v.getText().toString();

                        // An empty entry sends no request, but the field is still cleared below.
                        if (content.length() >= 1) {
                            try {
                                // Trims the ends and then removes inner spaces, so " 123 456 "
                                // becomes "123456" before it is validated.
                                content = content.trim();
                            } catch (Exception e) {
                            }
                            try {
                                content = content.replace(" ", "");
                            } catch (Exception e) {
                            }

                            // Validation involves database and network calls, so it runs in the
                            // AsyncTask; the field is cleared at once so the reader can deliver
                            // the next code.
                            getBarCodeValidationTask l = new getBarCodeValidationTask(ActivityMainValidador.this, content);
                            l.execute();
                        }
                        edittextsearch.setText("");
                    } else {
                        edittextsearch.requestFocus();
                    }

                    return false;
                }
            });

            try {
                // Exceptions here are swallowed. If the constructor throws, dbHelper stays null;
                // if open or getConfigs throws, the adapter exists but CONFIGS may not be loaded.
                dbHelper = new DBAdapter(this);
                dbHelper.open();
                // Loads the stored configuration into the static DBAdapter.CONFIGS, which every
                // validation and sync step reads afterwards.
                dbHelper.getConfigs();
            } catch (Exception e) {
            }


            // The action bar is hidden; navigation goes through the image buttons on the layout.
            getActionBar().hide();

            btnRegistrar = findViewById(R.id.buttonRegistrar);
            btnRegistrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The fields are checked in a fixed order: company at least 2 characters, then
                    // password at least 4, then token at least 3. Only the first failing field
                    // gets an error, and errors on the earlier fields are cleared as they pass.
                    if (editTextEmpresa.getText().length() < 2) {
                        editTextEmpresa.setError("Código de empresa inválido");
                    } else {
                        editTextEmpresa.setError(null);
                        if (editTextSenha.getText().length() < 4) {
                            editTextSenha.setError("Senha do WS inválido");
                        } else {
                            editTextSenha.setError(null);
                            if (editTextToken.getText().length() < 3) {
                                editTextToken.setError("Token inválido");
                            } else {
                                editTextToken.setError(null);
                                // The params are passed positionally (company, password, token,
                                // then the Boolean false) and are read back in the same order in
                                // doInBackground.
                                getLicenseTask task = new getLicenseTask();
                                task.execute(editTextEmpresa.getText().toString(), editTextSenha.getText().toString(), editTextToken.getText().toString(), false);
                            }
                        }
                    }
                }

            });

            //iniciar sincronizacao periodica
            sincPeriodica = schedule.scheduleAtFixedRate(new SincWithCloud(), 2, SINC_FREQUENCY, TimeUnit.SECONDS);

        }
    }



    /**
     * Uses request code TICKET_BAR_CODE, so the result comes back in the second branch of
     * onActivityResult, which reads the "codigo" extra.
     */
    public void doScanNew() {
        Intent scanIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(scanIntent, TICKET_BAR_CODE);
    }

    public void doInstallBarCodeScanner() {
        // Opens the store page through a market: URI; this needs an app on the device that handles
        // that scheme.
        Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        startActivity(marketIntent);
    }

    /**
     * Returns true only when getPackageInfo finds the package; NameNotFoundException is the only
     * outcome treated as not installed.
     */
    private boolean checkIfBarCodeScannerIsInstalled(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo("com.google.zxing.client.android", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Constant value for the scan code.
     */
    public static int TICKET_BAR_CODE = 999;

    /**
     * Handles two request codes. Code 0 reads the "SCAN_RESULT" extra and validates on the UI
     * thread with doValidaBarCode. TICKET_BAR_CODE reads the "codigo" extra and hands the code to
     * getBarCodeValidationTask.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("SCAN_RESULT");
                Log.d("BarCode: ", contents);
                Toast toast = Toast.makeText(this, "Codigo " + contents, Toast.LENGTH_SHORT);
                toast.show();
                String sValida = doValidaBarCode(contents);
                // The outcome is classified only by the marker text inside the message; a message
                // with neither marker resets the panel to its idle state.
                if (sValida.contains("(OK)")) {
                    paintMensagem(STATUS.OK, sValida);
                } else if (sValida.contains("(ERRO)")) {
                    paintMensagem(STATUS.ERRO, sValida);
                } else {
                    paintMensagem(STATUS.DEFAULT, "");
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled scan resets the panel so an earlier result does not stay on screen.
                paintMensagem(STATUS.DEFAULT, "");
            }
        } else if (requestCode == TICKET_BAR_CODE) {
            if (resultCode == RESULT_OK) {
                String contents = data.getStringExtra("codigo");
                Log.d("BarCode: ", contents);
                Toast toast = Toast.makeText(this, "Codigo " + contents, Toast.LENGTH_SHORT);
                toast.show();
                // The same trim and space removal as the keyboard path, so both inputs reach the
                // task in the same form.
                try {
                    contents = contents.trim();
                } catch (Exception e) {
                }
                try {
                    contents = contents.replace(" ", "");
                } catch (Exception e) {
                }

                getBarCodeValidationTask l = new getBarCodeValidationTask(ActivityMainValidador.this, contents);
                l.execute();

            } else if (resultCode == RESULT_CANCELED) {
                paintMensagem(STATUS.DEFAULT, "");
            }
        }
    }

    /**
     * Metodo para mostrar dialogo oferecendo a instalacao do leitor de codigo de barras.
     *
     * @param con
     * @param Title
     * @param Message
     */
    public void ShowInstallScannerDialog(Context con, String Title, String Message) {
        // Builds a borderless dialog whose title and body use the condensed font; its negative
        // button only dismisses it, and its install button opens the store page first.
        Typeface typefaceCondensed = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        final Dialog dialog = new Dialog(con);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_install_app);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Keeps the window's current width attribute and lets the height wrap the content of
        // dialog_install_app.
        int width = dialog.getWindow().getAttributes().width;
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tvTitle = dialog.findViewById(R.id.textViewSincMessage);
        tvTitle.setText(Title);
        tvTitle.setTypeface(typefaceCondensed);
        TextView tvMessage = dialog.findViewById(R.id.textViewMsg);
        tvMessage.setText(Message);
        tvMessage.setTypeface(typefaceCondensed);
        Button buttonDialogNegative = dialog.findViewById(R.id.btnDontInstallApp);
        buttonDialogNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button buttonDialogInstall = dialog.findViewById(R.id.btnInstallApp);
        buttonDialogInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doInstallBarCodeScanner();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null adapter means onCreate stopped at the permission request, so no views are bound
        // and nothing below can run.
        if (dbHelper == null) {
            return;
        }

        // An empty configuration table is seeded through insertSomeConfiguracao. Otherwise CONFIGS
        // is reloaded, so changes made on other screens, such as the configuration or reports
        // screens, show up before the mode is chosen.
        Cursor c = dbHelper.fetchAllConfiguracao();
        if (c.getCount() == 0) {
            dbHelper.insertSomeConfiguracao();
        } else {
            dbHelper.getConfigs();
        }

        // Runs on every resume, so a token stored while the activity was paused switches the
        // screen to validation mode.
        doValidaTokenInstalacao();
    }

    /**
     * Metodo para alternar entre a tela de registro e a tela de validacao
     *
     */
    public void doValidaTokenInstalacao() {

        //Validar se existe token e dados basicos de validacao.
        if (DBAdapter.CONFIGS.get_cfg_token_validador().length() >= 3) {
            // A stored token of three or more characters counts as registered. The form is hidden,
            // and the search field, result panel, scan button and configuration icon are shown.
            editTextToken.setVisibility(View.GONE);
            editTextSenha.setVisibility(View.GONE);
            editTextEmpresa.setVisibility(View.GONE);
            btnRegistrar.setVisibility(View.GONE);
            tvInstrucao.setVisibility(View.GONE);


            edittextsearch.setVisibility(View.VISIBLE);
            layoutMensagem.setVisibility(View.VISIBLE);
            textValidador.setVisibility(View.VISIBLE);
            btnScanCamera.setVisibility(View.VISIBLE);
            imagebtnCfg.setVisibility(View.VISIBLE);
        } else {
            // With no usable token, only the registration form and its instructions are shown, so
            // no code can be read until getLicenseTask succeeds.
            editTextToken.setVisibility(View.VISIBLE);
            tvInstrucao.setVisibility(View.VISIBLE);
            editTextSenha.setVisibility(View.VISIBLE);
            editTextEmpresa.setVisibility(View.VISIBLE);
            btnRegistrar.setVisibility(View.VISIBLE);

            edittextsearch.setVisibility(View.GONE);
            textValidador.setVisibility(View.GONE);
            layoutMensagem.setVisibility(View.GONE);
            btnScanCamera.setVisibility(View.GONE);
            imagebtnCfg.setVisibility(View.GONE);
        }
    }

    /**
     * Metodo para validar o token do codigo barras do ticket.
     *
     * @param BarCode
     */
    public String doValidaBarCode(String BarCode) {


        // Runs checks on the 14-character layout in order and returns the first failure as a
        // message starting with "(ERRO)". Chars 0 to 2 must equal the token, the chars at 11, 12
        // and 13 give the expiry day, month and year, char 10 is the item count, and chars 3 to 5
        // are the product code.
        String sMensagemRetorno = "";

        try {
            BarCode = BarCode.trim();
        } catch (Exception e) {
        }
        try {
            BarCode = BarCode.replace(" ", "");
        } catch (Exception e) {
        }

        //Validar a estrutura do CB
        if (BarCode.length() != 14) {
            // The length test comes first, so every substring taken below stays within bounds.
            sMensagemRetorno = "(ERRO)Estrutura do CB inválido";
        } else if (!BarCode.substring(0, 3).equals(DBAdapter.CONFIGS.get_cfg_token_validador())) {
            // The embedded newline has no effect on the match; paintMensagem finds this case by
            // the lowercase word "estabelecimento".
            sMensagemRetorno = "(ERRO)\nEstabelecimento INCORRETO";
        } else {
            //Validar a data de validade do voucher
            String dia = BarCode.substring(11, 12);
            String mes = BarCode.substring(12, 13);
            String ano = BarCode.substring(13, 14);

            // Each date character is looked up with Utils.getIndexofString, using bounds 31, 12
            // and 33; a -1 for any of them rejects the date.
            int idia = Utils.getIndexofString(dia, 31);
            int imes = Utils.getIndexofString(mes, 12);
            int iano = Utils.getIndexofString(ano, 33);

            if ((idia == -1) || (imes == -1) || (iano == -1)) {
                sMensagemRetorno = "(ERRO)Data de validade INCORRETA";
            } else {

                // Preset, so a parse exception returns the date error directly without going on to
                // the item or product checks.
                sMensagemRetorno = "(ERRO)Data de validade INCORRETA";
                try {
                    String strDia = String.format("%02d", idia);
                    String strMes = String.format("%02d", imes);
                    String strAno = String.format("%02d", iano);

                    // SimpleDateFormat is lenient by default, so an out-of-range day such as 31
                    // with month 02 rolls over instead of throwing; the parsed value itself is not
                    // used.
                    SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyy");
                    dateformat.parse(strDia + strMes + strAno);
                } catch (Exception e) {
                    return sMensagemRetorno;
                }

                //Validar a contagem dos itens
                String numerador = BarCode.substring(10, 11);
                // The item count character is looked up with bound 60, and -1 rejects the ticket.
                int inumerador = Utils.getIndexofString(numerador, 60);

                if (inumerador == -1) {
                    sMensagemRetorno = "(ERRO)Ticket contagem de itens inválida";
                } else {

                    //Validar o produto
                    String sCodigoProduto = BarCode.substring(3, 6);
                    // The product lookup result is tested only for the "(ERRO)" marker; its
                    // description text is not used here.
                    String sRetornoCodigo = dbHelper.getProdutoDescricao(sCodigoProduto);

                    if (sRetornoCodigo.contains("(ERRO)")) {
                        sMensagemRetorno = "(ERRO) Produto INCORRETO";
                    } else {
                        // Once every structural check passes, the message from validaTokenVale
                        // becomes the result as it stands.
                        sMensagemRetorno = dbHelper.validaTokenVale(BarCode);
                    }
                }
            }
        }
        return sMensagemRetorno;
    }

    /**
     * Applies the same ordered checks as doValidaBarCode, adds a range test on the product code,
     * and ends with searchTokenValue. getBarCodeValidationTask treats an empty result as a request
     * to validate online.
     */
    public String doValidaBarCodeNew(String BarCode) {


        String sMensagemRetorno = "";

        try {
            BarCode = BarCode.trim();
        } catch (Exception e) {
        }
        try {
            BarCode = BarCode.replace(" ", "");
        } catch (Exception e) {
        }

        //Validar a estrutura do CB
        if (BarCode.length() != 14) {
            sMensagemRetorno = "(ERRO)Estrutura do CB inválido";
        } else if (!BarCode.substring(0, 3).equals(DBAdapter.CONFIGS.get_cfg_token_validador())) {
            sMensagemRetorno = "(ERRO)\nEstabelecimento INCORRETO";
        } else {
            //Validar a data de validade do voucher
            String dia = BarCode.substring(11, 12);
            String mes = BarCode.substring(12, 13);
            String ano = BarCode.substring(13, 14);

            int idia = Utils.getIndexofString(dia, 31);
            int imes = Utils.getIndexofString(mes, 12);
            int iano = Utils.getIndexofString(ano, 33);

            if ((idia == -1) || (imes == -1) || (iano == -1)) {
                sMensagemRetorno = "(ERRO)Data de validade INCORRETA";
            } else {

                sMensagemRetorno = "(ERRO)Data de validade INCORRETA";
                try {
                    String strDia = String.format("%02d", idia);
                    String strMes = String.format("%02d", imes);
                    String strAno = String.format("%02d", iano);

                    SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyy");
                    dateformat.parse(strDia + strMes + strAno);
                } catch (Exception e) {
                    return sMensagemRetorno;
                }

                //Validar a contagem dos itens
                String numerador = BarCode.substring(10, 11);
                int inumerador = Utils.getIndexofString(numerador, 60);

                if (inumerador == -1) {
                    sMensagemRetorno = "(ERRO)Ticket contagem de itens inválida";
                } else {

                    //Validar o produto
                    String sCodigoProduto = BarCode.substring(3, 6);

                    try {
                        // "099" parses to 99, which is below 100 and so is rejected, while "120"
                        // passes. A non-numeric code throws here, the exception is swallowed, and
                        // the code is then checked only by the database lookup.
                        int iCodProduto = Integer.parseInt(sCodigoProduto);
                        if (iCodProduto < 100) {
                            return "(ERRO)Estrutura do CB inválido - código produto";
                        }
                    } catch (Exception e) {
                    }


                    String sRetornoCodigo = dbHelper.getProdutoDescricao(sCodigoProduto);

                    if (sRetornoCodigo.contains("(ERRO)")) {
                        sMensagemRetorno = "(ERRO) Produto INCORRETO";
                    } else {
                        // Whatever searchTokenValue returns is final: an empty string sends the
                        // task to the web service, and any other text is painted as it is.
                        sMensagemRetorno = dbHelper.searchTokenValue(BarCode);
                    }
                }
            }
        }
        return sMensagemRetorno;
    }


    /**
     * Metodo para mostrar uma notificacao de sincronizacao em background
     */
    public void showCloudSincNotification(Context ctx, String Title, String Text) {
        // Uses notification id 1, so each sync notice replaces the previous one instead of piling
        // up.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.drawable.ic_cloud_refresh)
                        .setContentTitle(Title)
                        .setContentText(Text);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Metodo para pintar tela de validacao conforme status de retorno
     *
     * @param estado
     */
    public void paintMensagem(STATUS estado, String Mensagem) {

        // Matching is done in lowercase, and the order of the branches matters. "(ERRO)Estrutura
        // do CB inválido - código produto" contains both "estrutura" and "produto" and takes the
        // first branch, and "(ERRO) Produto Reutilizado" is caught by "reutilizado" before
        // "produto".
        String msg = Mensagem.toLowerCase();

        switch (estado) {
            // An ERRO message that matches none of the keywords leaves the panel exactly as it
            // was.
            case ERRO:
                if (msg.contains("estrutura")) {
                    layoutMensagem.setVisibility(View.VISIBLE);
                    textValidadorTitulo.setText("ERRO :" + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
                    textValidador.setText("Consulte via Leitor ou Câmera...");
                    textValidadorRodape.setText("Estrutura do CB inválida");
                    layoutMensagem.setBackgroundColor(getResources().getColor(R.color.yellowfire));
                } else if (msg.contains("validade")) {
                    layoutMensagem.setVisibility(View.VISIBLE);
                    textValidadorTitulo.setText("Período :" + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
                    textValidador.setText("Não liberado");
                    textValidadorRodape.setText("Data de Validade Incorreta");
                    layoutMensagem.setBackgroundColor(getResources().getColor(R.color.yellowfire));
                } else if (msg.contains("estabelecimento")) {
                    layoutMensagem.setVisibility(View.VISIBLE);
                    textValidadorTitulo.setText("Urgente : ");
                    textValidador.setText("Estabelecimento Incorreto");
                    textValidadorRodape.setText("Estabelecimento Incorreto");
                    layoutMensagem.setBackgroundColor(getResources().getColor(R.color.yellowfire));
                } else if (msg.contains("reutilizado")) {
                    String[] sLines = msg.split("\\n");
                    layoutMensagem.setVisibility(View.VISIBLE);
                    textValidadorTitulo.setText("Utilizado : " + sLines[2]);
                    textValidador.setText(sLines[1]);
                    textValidadorRodape.setText("Produto Reutilizado");
                    layoutMensagem.setBackground(ContextCompat.getDrawable(this, R.drawable.round_button_red));
                } else if (msg.contains("produto")) {
                    layoutMensagem.setVisibility(View.VISIBLE);
                    textValidadorTitulo.setText("Urgente : ");
                    textValidador.setText("Produto não encontrado /incorreto");
                    textValidadorRodape.setText("produto Incorreto");
                    layoutMensagem.setBackgroundColor(getResources().getColor(R.color.yellowfire));
                }
                break;
            case OK:
                // Relies on a second line in the message; for "(OK) Ticket validado com
                // sucesso\nDESC" the panel shows the description, in lowercase.
                String[] sLines = msg.split("\\n");
                layoutMensagem.setVisibility(View.VISIBLE);
                textValidadorTitulo.setText("Válido : " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
                textValidador.setText(sLines[1]);
                textValidadorRodape.setText("");
                layoutMensagem.setBackground(ContextCompat.getDrawable(this, R.drawable.round_button_green));
                break;
            default:
                // Idle state: white panel, prompt text, title and footer cleared.
                layoutMensagem.setVisibility(View.VISIBLE);
                textValidadorTitulo.setText("");
                textValidador.setText("Consulte via Leitor ou Câmera...");
                textValidadorRodape.setText("");
                layoutMensagem.setBackgroundColor(getResources().getColor(R.color.white));

                break;
        }

    }

    /**
     * Check For Read/Write Storage Device Permission
     */
    private boolean checkPermission() {
        // Tests WRITE_EXTERNAL_STORAGE only; onCreate uses this result to decide whether to build
        // the screen at all.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Request for Disk and Camera Permissions
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private void requestPermission() {

        // When Android reports that a rationale should be shown, only a toast appears and no
        // request is made in that call.
        if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityMainValidador.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(ActivityMainValidador.this, "Acesso necessário ao SD CARD para armazenarmos dados de venda. Por favor permita tal acesso em 'Configurações ->Aplicativos'.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(ActivityMainValidador.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

        // The camera permission is asked for in the same pass only on POS terminals or on devices
        // that Utils.DeviceType reports as "Mobile". Each request carries its own code so the
        // result can be told apart.
        if (Utils.isPosTerminal() || (Utils.DeviceType(this).equals("Mobile"))) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityMainValidador.this, Manifest.permission.CAMERA)) {
                Toast.makeText(ActivityMainValidador.this, "Permissão de uso da câmera necessário para ler código de barras pelo dispositivos. Por favor permita tal acesso em 'Configurações ->Aplicativos'.", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(ActivityMainValidador.this, new String[]{android.Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
            }
        }

    }

    /**
     * Respostas para a execucao de requestPermission().
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Both results only show an alert. A grant does not rebuild the screen, so the validation
        // view appears only when onCreate runs again with the permission in place.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Messages.MessageAlert(this, "Permissões", "Acesso ao disco local permitido");
                } else {
                    Messages.MessageAlert(this, "Permissões", "Acesso ao disco local negado");
                }
                break;

            case PERMISSION_REQUEST_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Messages.MessageAlert(this, "Permissões", "Acesso à câmera permitido");
                } else {
                    Messages.MessageAlert(this, "Permissões", "Acesso à câmera negado");
                }
                break;
        }
    }


    /**
     * Kept distinct from PERMISSION_REQUEST_CODE (1) so that onRequestPermissionsResult can tell a
     * camera result from a storage result.
     */
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 2;

    /**
     * Check For Camera Permission
     */
    private boolean checkPermissionCamera() {
        // A tap on the scan button starts the scanner only when this returns true.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Request for Camera Permission
     */
    private void requestPermissionCamera() {

        // On other device types this method does nothing, so a tap on the scan button neither
        // requests the permission nor scans.
        if (Utils.isPosTerminal() || (Utils.DeviceType(this).equals("Mobile"))) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityMainValidador.this, Manifest.permission.CAMERA)) {
                Toast.makeText(ActivityMainValidador.this, "Permissão de uso da câmera necessário para ler código de barras pelo dispositivos. Por favor permita tal acesso em 'Configurações ->Aplicativos'.", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(ActivityMainValidador.this, new String[]{android.Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
            }
        }
    }

    /**
     * Each run has two phases: it pulls product changes since the stored sync time, then pushes
     * locally stored validations that are still pending. The body is wrapped in one catch-all,
     * because an exception escaping a scheduleAtFixedRate task would stop all later runs.
     */
    class SincWithCloud implements Runnable {

        @Override
        public void run() {
            // Covers the case where onCreate never opened the database; Utils.mContext must
            // already be set for this to work.
            if (dbHelper == null) {
                dbHelper = new DBAdapter(Utils.mContext);
                dbHelper.open();
                dbHelper.getConfigs();
            }

            //recuar a data usada como ultima sincronizacao
            Date dtSinc = Utils.modifyDate(new Date(),-2);
            String sLastSinc = new SimpleDateFormat("yyyyMMddHHmmss").format(dtSinc);

            //produtos alterados e nao recebidos mantem a data da ultima sincronizacao
            boolean bFalhaDados = false;
            // bFalhaDados is set when a product change is seen and cleared only after a successful
            // bulk insert. While it is true, the stored sync date is kept, so the same changes are
            // asked for again on the next run.
            try {
                //Consultar a tabela de mudancas no servidor.
                ChangesJ[] changes = WebServiceRest.getChanges(DBAdapter.CONFIGS.get_cfg_empresa_id(),DBAdapter.CONFIGS.get_cfg_loja_id(),
                        DBAdapter.CONFIGS.get_cfg_senha_ws(),DBAdapter.CONFIGS.get_cfg_dt_last_sinc(),true);
                // Each change row whose table name contains "produto" triggers a full download of
                // the validator data. The other rows only count toward the notification below.
                for (int i = 0; i < changes.length; ++i) {
                    //Verificar se existe alteracoes na tabela de produtos
                    if (changes[i].getTable_nome().contains("produto")) {
                        bFalhaDados = true;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                        String dtLstSinc = DBAdapter.CONFIGS.get_cfg_dt_last_sinc();

                        // The 8-digit initial value is widened to 14 digits so it fits the
                        // "yyyyMMddHHmmss" pattern. A ParseException here aborts the whole run
                        // through the outer catch.
                        if (DBAdapter.CONFIGS.get_cfg_dt_last_sinc().equals("20010101")) {
                            dtLstSinc = "20010101010101";
                        } else {
                            dtLstSinc = DBAdapter.CONFIGS.get_cfg_dt_last_sinc();
                        }
                        sdf.parse(dtLstSinc);

                        // The response body is not read from the returned object; the access token
                        // is taken from the static WebServiceRest.sTokenResult that this call
                        // fills in.
                        Response responseToken = WebServiceRest.getToken(DBAdapter.CONFIGS.get_cfg_empresa_id()+"",
                                DBAdapter.CONFIGS.get_cfg_senha_ws()+"", sBody_password, sBody_grant_type, sBody_username);
                        if ((responseToken != null) && (responseToken.code() == 200)) {
                            try {
                                String result = WebServiceRest.sTokenResult;
                                JSONObject jsonToken = new JSONObject(result);
                                String sTokenValue = jsonToken.getString("access_token");
                                Response responseDados = WebServiceRest.getDados(DBAdapter.CONFIGS.get_cfg_empresa_id()+"",
                                        DBAdapter.CONFIGS.get_cfg_senha_ws()+"", sBody_password, sBody_username, sTokenValue, DBAdapter.CONFIGS.get_cfg_token_validador()+"");
                                if ((responseDados != null) && (responseDados.code() == 200)) {
                                    //Converter o json para Dados e inserir na tabela.
                                    Gson gson = new Gson();
                                    DadosValidador dados = gson.fromJson(WebServiceRest.sDadosResult, DadosValidador.class);
                                    // Replaces the product and configuration rows in one bulk
                                    // call, keyed by the current token and password.
                                    dbHelper.InsertOrReplaceProdutosnConfiguracaoBulk(dados, DBAdapter.CONFIGS.get_cfg_token_validador()+"", DBAdapter.CONFIGS.get_cfg_senha_ws()+"");
                                    bFalhaDados = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        // Reloads CONFIGS after every change row, so the fields read in later
                        // iterations reflect what the bulk insert stored.
                        dbHelper.getConfigs();
                    } catch (Exception e) {
                    }
                }



                //Notificar caso exista alguma atualizacao
                if (changes.length>0){
                    // Fires when the server reports any change row, even when none concerned
                    // products or the download failed.
                    showCloudSincNotification(Utils.mContext,
                                            DBAdapter.CONFIGS.get_cfg_oem_nome_pdv(),
                                            "Novos dados recebidos em " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
                }
                //Atualizar a data de sincronizacao.
                if (!bFalhaDados) {
                    // Both the in-memory CONFIGS and the stored row get the same mark, so the next
                    // query and a later restart agree on it.
                    DBAdapter.CONFIGS.set_cfg_dt_last_sinc(sLastSinc);
                    dbHelper.updateCfgDtLastSinc(sLastSinc);
                }
                Log.i("Cloud Sinc at " ,new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()) + " ");

                //Pegar a lista de vales consumidos e nao sincronizados
                String sTokenValue="";
                // Gets one token for the whole batch. If the token call fails, sTokenValue stays
                // empty and each post is still attempted with it.
                Cursor cDados = dbHelper.getAllDadosToSync();
                if (cDados != null && cDados.moveToFirst()) {
                    Response responseToken = WebServiceRest.getToken(DBAdapter.CONFIGS.get_cfg_empresa_id()+"",
                            DBAdapter.CONFIGS.get_cfg_senha_ws()+"", sBody_password, sBody_grant_type, sBody_username);
                                if ((responseToken != null) && (responseToken.code() == 200)) {
                                    String result = WebServiceRest.sTokenResult;
                                    JSONObject jsonToken = new JSONObject(result);
                                    sTokenValue = jsonToken.getString("access_token");
                                }
                    do {
                        JSONObject jsonDados = new JSONObject();
                        // Turns the "yyyy/MM/dd HH:mm:ss" value that the task stores into the
                        // dash-separated form that is sent as dataleitura.
                        String sDataLeitura = cDados.getString(cDados.getColumnIndexOrThrow("val_dt_alt")).replace("/", "-");
                        String sCodigoBarras = cDados.getString(cDados.getColumnIndexOrThrow("val_cod_vale"));
                        // The product code is chars 3 to 5 of the stored code; a non-numeric value
                        // makes parseInt throw and ends this run.
                        String sCodigoProduto =sCodigoBarras.substring(3,6);
                        String sToken=DBAdapter.CONFIGS.get_cfg_token_validador();

                        jsonDados.put("terminal",sTerminalMacTag);
                        jsonDados.put("dataleitura",sDataLeitura);
                        jsonDados.put("codproduto",Integer.parseInt(sCodigoProduto));
                        jsonDados.put("codigobarras",sCodigoBarras);
                        jsonDados.put("token",sToken);

                        Log.d("Json String",jsonDados.toString());
                        Response respPostDados = WebServiceRest.postDados(sTokenValue,jsonDados.toString());
                                // A row is marked as synced on HTTP 200, or when the server's
                                // response text mentions PRIMARY KEY, meaning the server already
                                // holds that code. Any other response leaves the row for the next
                                // run.
                                if ( (respPostDados.code() == 200)) {
                                    dbHelper.setSincDados(sCodigoBarras);
                                }else if ((WebServiceRest.sDadosResult+"").toUpperCase().contains("PRIMARY KEY")){
                                    dbHelper.setSincDados(sCodigoBarras);
                                }
                    } while (cDados.moveToNext());
                }

            } catch (Exception e) {
                Log.i("Cloud Sinc  Error at " ,new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date())+" " + "Error Code "+ e.toString());
            }
        }
    }


    /**
     * AsyncTask para acesso ao webservice para obtencao dos dados basicos para validacao.
     */
    class getLicenseTask extends AsyncTask<Object, Void, Void> {

        /**
         * All outcomes are kept in fields, because doInBackground stores them and onPostExecute
         * reads them on the UI thread to choose the alert.
         */
        Response responseToken;
        /**
         * Created when the task is constructed, so the task must be built on the UI thread, as the
         * register button's listener does.
         */
        CustomProgressDialog customPd = new CustomProgressDialog(ActivityMainValidador.this);
        Response responseDados=null;
        String sEmpresaId = "0";
        String sSenhaWebService = "0";
        String sTokenValidador = "0";
        boolean bModoSilencioso=true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customPd.setTitle(" Conectando com Servidor");
            customPd.setMessage(" Obtendo dados de configuração... ");
            customPd.show();
        }

        @Override
        @SuppressLint("NewApi")
        protected Void doInBackground(Object... params) {
            // Params arrive as company id, service password, validator token and a Boolean, in
            // that order; without params, the "0" defaults are sent.
            if (params.length>0) {
                sEmpresaId = (String) params[0];
                sSenhaWebService = (String) params[1];
                sTokenValidador = (String) params[2];
                bModoSilencioso = (Boolean) params[3];
            }

            // The token is requested first and the data only after an HTTP 200. The access token
            // is read from the static sTokenResult, not from the Response.
            responseToken = WebServiceRest.getToken(sEmpresaId,sSenhaWebService, sBody_password, sBody_grant_type, sBody_username);
            if ((responseToken!=null) && (responseToken.code()==200)) {
                try {
                    String result=WebServiceRest.sTokenResult;
                    JSONObject jsonToken = new JSONObject(result);
                    String sTokenValue = jsonToken.getString("access_token");
                    responseDados = WebServiceRest.getDados(sEmpresaId,sSenhaWebService, sBody_password, sBody_username, sTokenValue,sTokenValidador);
                    if ((responseDados!=null) && (responseDados.code()==200)) {
                        //Converter o json para Dados e inserir na tabela.
                        Gson gson = new Gson();
                        DadosValidador dados = gson.fromJson(WebServiceRest.sDadosResult, DadosValidador.class);
                        // Stores the downloaded products and configuration under the token and
                        // password the user typed, which is what doValidaTokenInstalacao checks
                        // next.
                        dbHelper.InsertOrReplaceProdutosnConfiguracaoBulk(dados, sTokenValidador, sSenhaWebService);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            customPd.dismiss();
            // A null token response is reported as a connectivity failure and any other code as a
            // licence failure. After a 200, the success alert appears only when responseDados was
            // set.
            if (responseToken==null) {
                Messages.MessageAlert(ActivityMainValidador.this,
                        "Consulta da Licença","Falha de conectividade. Verifique Internet e tente novamente!");
            } else if (responseToken.code() != 200) {
                Messages.MessageAlert(ActivityMainValidador.this,
                        "Consulta da Licença","Falha na obtenção da licença. Verifique os dados e tente novamente!");
            } else if ((responseToken.code() == 200) && (responseDados!=null)) {
                Messages.MessageAlert(ActivityMainValidador.this,
                        "Consulta da Licença","Registro realizado com sucesso");
                // Reloading CONFIGS before doValidaTokenInstalacao lets the newly stored token
                // switch the screen to validation mode.
                dbHelper.getConfigs();
                doValidaTokenInstalacao();
            }
        }
    }


    /**
     * AsyncTask para validar o codigo de barras localmente e junto ao webservice.
     */
    class getBarCodeValidationTask extends AsyncTask<Void, Void, Void> {

        /**
         * sMensagem starts out empty, which is also the value that makes doInBackground go on to
         * the online checks.
         */
        CustomProgressDialog customPd;
        String sBarCode ="";
        String sMensagem = "";
        Context ctx;
        public getBarCodeValidationTask(){}
        /**
         * The context is kept only for building the progress dialog in onPreExecute.
         */
        public getBarCodeValidationTask(Context ctx, String content) {
            this.ctx = ctx;
            this.sBarCode = content;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built in onPreExecute, which runs on the UI thread, and dismissed in onPostExecute.
            customPd = new CustomProgressDialog(ctx);
            customPd.setTitle(" Conectando com Servidor");
            customPd.setMessage(" Obtendo dados de configuração... ");
            customPd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            //efetuar validacao pre-codigo de barras.
            sMensagem = ActivityMainValidador.this.doValidaBarCodeNew(sBarCode);

            if (sMensagem==null){return null;}

            //caso a validacao local nao retorne mensagem, validar online com ws
            if (sMensagem.length()==0){

                // The full code is kept unescaped for the JSON body and escaped separately for the
                // SQL text.
                String val_cod_vale = sBarCode;
                //codigo de barras com aspas escapadas para uso nas instrucoes SQL
                String sBarCodeSql = sBarCode.replace("'", "''");
                int    val_prod_id=0;
                String val_prod_codigo="";
                String val_dt_alt="";
                String val_prod_desc_cupom="";

                try{

                    // Looks up the product by chars 3 to 5 of the code. On a hit it fills id, code
                    // and description and stamps the current time as "yyyy/MM/dd HH:mm:ss";
                    // otherwise these stay 0 and empty strings.
                    String sqlProduto="select * from produto where prod_codigo='"+sBarCode.substring(3,6).replace("'", "''")+"' limit 1";
                    Cursor c = dbHelper.execSQLQuery(sqlProduto);
                    if (c.moveToFirst()){
                        val_prod_id     = c.getInt(c.getColumnIndexOrThrow("_id"));
                        val_prod_codigo = c.getString(c.getColumnIndexOrThrow("prod_codigo"));
                        val_prod_desc_cupom= c.getString(c.getColumnIndexOrThrow("prod_desc_cupom"));
                        val_dt_alt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                    }

                }catch (Exception e){}

                String sTokenValue = "";
                try {
                    SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                    dbHelper.getConfigs();
                    // Utils.responseToken is a static cache shared across scans. It is refreshed
                    // when it is empty, or when the current 14-digit timestamp sorts after
                    // WebServiceRest.sTokenDateExpires; that string comparison follows time order
                    // only while both values have the same fixed-width layout.
                    if ((Utils.responseToken == null) || (datetimeFormat.format(new Date()).compareTo(WebServiceRest.sTokenDateExpires)>0) ) {
                        Utils.responseToken = WebServiceRest.getToken(DBAdapter.CONFIGS.get_cfg_empresa_id()+"",
                                DBAdapter.CONFIGS.get_cfg_senha_ws()+"", sBody_password, sBody_grant_type, sBody_username);
                    }

                    // The access token text is taken from the static sTokenResult, which holds the
                    // body of the most recent getToken call.
                    if ((Utils.responseToken != null) && (Utils.responseToken.code() == 200)) {
                        String result = WebServiceRest.sTokenResult;
                        JSONObject jsonToken = new JSONObject(result);
                        sTokenValue = jsonToken.getString("access_token");
                    }

                    JSONObject jsonDados = new JSONObject();
                    String sDataLeitura = val_dt_alt.replace("/", "-");
                    String sCodigoBarras = val_cod_vale;
                    String sCodigoProduto= val_prod_codigo;
                    String sToken=DBAdapter.CONFIGS.get_cfg_token_validador();

                    jsonDados.put("terminal",sTerminalMacTag);
                    jsonDados.put("dataleitura",sDataLeitura);
                    // val_prod_codigo is empty when the product query found no row. parseInt then
                    // throws, which leads to the catch below that stores the code with sync flag
                    // 0.
                    jsonDados.put("codproduto",Integer.parseInt(sCodigoProduto));
                    jsonDados.put("codigobarras",sCodigoBarras);
                    jsonDados.put("token",sToken);

                    Log.d("Json String",jsonDados.toString());
                    // The post's outcome picks one of four paths: 200 falls through to the insert
                    // after this try, a PRIMARY KEY message marks the code as reused, 500 asks for
                    // the code's status, and any other response returns with an empty message.
                    Response respPostDados = WebServiceRest.postDados(sTokenValue,jsonDados.toString());
                    if (respPostDados.code() == 200) {
                        //Provavelmente ok! Inserir dados no sqlite e retornar msg ok
                    }else if ((WebServiceRest.sDadosResult+"").toUpperCase().contains("PRIMARY KEY")){
                        //Inserir o codigo como reutilizado e retornar mensagem personaliza reutilizado
                        String sqlValidaInsert = "INSERT OR REPLACE INTO valida(val_cod_vale,val_prod_id,val_prod_codigo,val_dt_alt,val_sinc ) "
                                + "VALUES ('"+sBarCodeSql+"'" +" ,"+val_prod_id +"," +"'"+val_prod_codigo+"' ," +"'"+val_dt_alt+"'" +"," +"1"+")";
                        // The server already holds this code, so it is stored as synced (flag 1)
                        // and the message is built in three lines: marker, uppercase description,
                        // and read time. This is the layout that paintMensagem splits.
                        dbHelper.execSQLCRUD(sqlValidaInsert);
                        sMensagem = "(ERRO) Produto Reutilizado\n"+val_prod_desc_cupom.toUpperCase() +"\n"+ val_dt_alt;
                        return null;
                    } else if (respPostDados.code() == 500) {

                        // On a 500 the service is asked for the code's status by store id; only an
                        // HTTP 200 answer is interpreted.
                        Response respWSValida=WebServiceRest.getQrCodeStatus(DBAdapter.CONFIGS.get_cfg_loja_id(),sBarCode,sTokenValue);
                        if (respWSValida.code() == 200) {
                            //provavelmente reutilizado, consultar webservice
                            try {
                                JSONObject jsonQrCodeStatus = new JSONObject(WebServiceRest.sDadosResult);
                                String dtRead = jsonQrCodeStatus.getString("dataLeitura");
                                try {
                                    // Converts an ISO-style "yyyy-MM-ddTHH:mm:ss" value into the
                                    // local "yyyy/MM/dd HH:mm:ss" form. If parsing fails, the
                                    // local read time stamped earlier is kept.
                                    dtRead= dtRead.replace("T"," ");
                                    dtRead= dtRead.replace("-","/");
                                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(dtRead);
                                    val_dt_alt = dtRead;  //se houver copiar dt_Leitura
                                }catch (Exception e){};
                                // getString throws JSONException when a key is missing, which
                                // abandons the status handling through the catch below before
                                // "utilizado" is read.
                                jsonQrCodeStatus.getString("terminal");
                                jsonQrCodeStatus.getString("token");
                                boolean isUsed = jsonQrCodeStatus.getBoolean("utilizado");

                                // When the status says the code is not used, nothing is stored and
                                // sMensagem stays empty, so the panel is reset to its idle prompt.
                                if (isUsed) {
                                    //Inserir o codigo como reutilizado e retornar mensagem personaliza reutilizado
                                    String sqlValidaInsert = "INSERT OR REPLACE INTO valida(val_cod_vale,val_prod_id,val_prod_codigo,val_dt_alt,val_sinc ) "
                                            + "VALUES ('" + sBarCodeSql + "'" + " ," + val_prod_id + "," + "'" + val_prod_codigo + "' ," + "'" + val_dt_alt + "'" + "," + "1" + ")";
                                    dbHelper.execSQLCRUD(sqlValidaInsert);
                                    sMensagem = "(ERRO) Produto Reutilizado\n" + val_prod_desc_cupom.toUpperCase() + "\n" + val_dt_alt;
                                }
                            }catch (Exception e){
                                //Intentional BlankBlock: ignorar o erro caso nao consiga interpretar o codigo status.
                            }
                        }
                        // The 500 path never reaches the success insert below, whatever the status
                        // answer was.
                        return null;
                    } else {
                        // Any other response code returns with an empty message: nothing is stored
                        // and the panel is reset.
                        return null;
                    }
                }catch (Exception e){
                    // Any exception on the online path, network failures included, is logged to a
                    // file and the ticket is accepted offline.
                    Utils.createLogFile("Error load API:"+ Log.getStackTraceString(e));
                    try{
                        // The row is stored with sync flag 0 instead of 1, which marks it for a
                        // later push, and the OK message is returned with the uppercase
                        // description as its second line.
                        String sqlValidaInsert = "INSERT OR REPLACE INTO valida(val_cod_vale,val_prod_id,val_prod_codigo,val_dt_alt,val_sinc ) "
                                + "VALUES ('"+sBarCodeSql+"'" +" ,"+val_prod_id +"," +"'"+val_prod_codigo+"' ," +"'"+val_dt_alt+"'" +"," +"0"+")";
                        dbHelper.execSQLCRUD(sqlValidaInsert);
                        sMensagem = "(OK) Ticket validado com sucesso\n" + val_prod_desc_cupom.toUpperCase();
                    }catch (Exception ee){
                        //Intentional BlankBlock: ignorar erro neste caso.
                    }
                    return null;
                }

                try{
                    // Reached only after an HTTP 200 from postDados. The code is stored as already
                    // synced (flag 1) and reported as OK, with its description on the second line
                    // for paintMensagem.
                    String sqlValidaInsert = "INSERT OR REPLACE INTO valida(val_cod_vale,val_prod_id,val_prod_codigo,val_dt_alt,val_sinc ) "
                            + "VALUES ('"+sBarCodeSql+"'" +" ,"+val_prod_id +"," +"'"+val_prod_codigo+"' ," +"'"+val_dt_alt+"'" +"," +"1"+")";
                    dbHelper.execSQLCRUD(sqlValidaInsert);
                    sMensagem = "(OK) Ticket validado com sucesso\n" + val_prod_desc_cupom.toUpperCase();
                }catch (Exception ee){
                    //Intentional BlankBlock: ignorar erro neste caso.
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissal is wrapped in a try so that a failure there cannot stop the result from
            // being painted.
            try{customPd.dismiss();}catch (Exception e){}

            // The same marker test as in onActivityResult, so keyboard and camera reads are
            // painted the same way.
            if (sMensagem.contains("(OK)")) {
                paintMensagem(STATUS.OK, sMensagem);
            } else if (sMensagem.contains("(ERRO)")) {
                paintMensagem(STATUS.ERRO, sMensagem);
            } else {
                paintMensagem(STATUS.DEFAULT, "");
            }
        }
    }
}
