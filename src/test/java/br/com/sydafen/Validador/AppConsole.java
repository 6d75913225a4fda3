/*
 * Drives the real main activity from a text console inside a Robolectric environment. main runs
 * the single JUnit test, and run reads commands until end of input and sends each one to a helper
 * that clicks the matching view; show then prints what changed. The activity, its controller and
 * three remembered values (last dialog, notifications, toast count) are shared between calls, so
 * show must follow every step that can change the screen. open must run before any other helper,
 * and reabrir tears the current activity down before opening it again.
 */
package br.com.sydafen.Validador;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (README): runs ActivityMainValidador under Robolectric, its host, and plays a
 * person's actions read from standard input, one a line, printing what the screen shows after each:
 * on the registration screen "COMPANY PASSWORD TOKEN", on the validation screen a barcode (typed,
 * then Enter), "scan BARCODE" (Scan button; the camera stand-in decodes BARCODE) and "relatorio"
 * (reports button, then back); "offline" and "online" stop and start the web-service stand-in;
 * "permitir" and "negar" answer the open permission prompt, "reabrir" closes the app and opens it
 * again. With the argument "sem-permissoes" the app starts as just installed, with no runtime
 * permission granted. Not a test: surefire does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole extends AppTestBase {

    public static void main(String[] args) {
        // JUnitCore builds the test instance itself, so the argument travels as a JVM-wide system
        // property rather than through a constructor.
        System.setProperty("console.noPermissions", String.valueOf(Arrays.asList(args).contains("sem-permissoes")));
        Result result = new JUnitCore().run(AppConsole.class);
        // On a normal end of input, run calls System.exit(0) itself. Failures are printed here
        // only when run throws first.
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * These three fields remember what show already printed, so each call reports only new
     * dialogs, notifications and toasts.
     */
    private Dialog shownDialog;
    private List<Notification> shownNotifications = new ArrayList<>();
    private int shownToasts;

    @Test
    public void run() throws Exception {
        // Denied before open, so the activity starts up without those permissions.
        if (Boolean.getBoolean("console.noPermissions")) {
            shadowOf(RuntimeEnvironment.getApplication())
                    .denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
        // The person's own data file, so that their edits reach the stand-in while it runs.
        StubServer stub = new StubServer(new File(System.getProperty("stub.dir"), "establishments.json")).start();
        open();
        // Prints the first screen before any input is read.
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // readLine returns null at end of input, such as the end of a piped file, which ends the
        // loop.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+");
            // Fixed words are tested first, so a line such as offline is never validated as a
            // barcode.
            if (line.equals("offline")) {
                stub.stop();
            } else if (line.equals("online")) {
                stub.start();
            } else if (line.equals("permitir") || line.equals("negar")) {
                if (permissionPrompt() == null) {
                    System.out.println("  (nenhum pedido de permissão aberto)");
                    // continue skips show, since nothing was clicked.
                    continue;
                }
                answerPermissionPrompt(line.equals("permitir"));
            } else if (line.equals("reabrir")) {
                // Cancelled with interruption before the old activity is destroyed, so the task
                // does not outlive it.
                if (activity.sincPeriodica != null) {
                    activity.sincPeriodica.cancel(true);
                }
                controller.pause().stop().destroy();
                open();
            } else if (line.equals("relatorio")) {
                reports();
            } else if (words[0].equals("scan") && words.length == 2) {
                scan(words[1]);
            } else if (activity.findViewById(R.id.buttonRegistrar).getVisibility() == View.VISIBLE) {
                if (words.length != 3) {
                    System.out.println("  (registro: EMPRESA SENHA TOKEN)");
                    continue;
                }
                register(words[0], words[1], words[2]);
            } else {
                // The whole trimmed line is passed, spaces included.
                validate(line);
            }
            show();
        }
        stub.stop();
        // Exits directly, so main's failure loop does not run after a normal end.
        System.exit(0);
    }

    private void open() {
        // setup takes the activity through create, start and resume. Every later helper uses the
        // controller and activity set here.
        controller = Robolectric.buildActivity(ActivityMainValidador.class).setup();
        activity = controller.get();
    }

    private void scan(String barcode) throws Exception {
        activity.findViewById(R.id.buttonScan).performClick();
        // Returns without scanning when nothing was started for a result or a permission prompt is
        // open. The following show prints the prompt.
        if (shadowOf(activity).peekNextStartedActivityForResult() == null || permissionPrompt() != null) {
            return;
        }
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // Starts the scanner with the exact intent the main activity launched, so it sees the same
        // extras.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        CameraStandIn.decode(capture, barcode);
        // Passes the scanner's result code and data back as if the scanner screen had closed.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Waits so that work triggered by the result finishes before show reads the screen.
        waitForTasks();
    }

    private void reports() {
        activity.findViewById(R.id.imageButtonReports).performClick();
        ActivityController<ValidatedProductsActivity> reports =
                Robolectric.buildActivity(ValidatedProductsActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        RecyclerView list = reports.get().findViewById(R.id.recyclerView);
        View placeholder = reports.get().findViewById(R.id.placeholderText);
        // The list fills asynchronously, so this waits until it has rows or the empty-state text
        // appears.
        waitUntil(() -> list.getAdapter().getItemCount() > 0 || placeholder.getVisibility() == View.VISIBLE);
        System.out.println("  [Relatório] " + ((TextView) reports.get().findViewById(R.id.txtInfo)).getText());
        if (placeholder.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) placeholder).getText());
        }
        // A tall, exact size lays out every row at once. Without it,
        // findViewHolderForAdapterPosition returns null for rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("  " + text(item, R.id.txtCode) + " | " + text(item, R.id.txtDescription) + " | "
                    + text(item, R.id.txtDate) + " | " + text(item, R.id.txtSynced));
        }
        // Ends the report screen's lifecycle, which stands for pressing back.
        reports.pause().stop().destroy();
    }

    private void show() {
        List<Notification> notifications = shadowOf(
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification notification : notifications) {
            // One posted under an id already shown replaces it: a new object.
            if (!shownNotifications.contains(notification)) {
                Bundle extras = notification.extras;
                System.out.println("  [Notificação] " + extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        shownNotifications = new ArrayList<>(notifications);
        // Only the latest toast's text is printed. For example, if the count went from 3 to 5, the
        // fourth toast is not shown.
        if (ShadowToast.shownToastCount() > shownToasts) {
            System.out.println("  [Aviso] " + ShadowToast.getTextOfLatestToast());
        }
        shownToasts = ShadowToast.shownToastCount();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Only a new, visible dialog that has the app's tvTitle view is reported. Any other dialog
        // is ignored.
        if (latest != null && latest != shownDialog && latest.isShowing() && latest.findViewById(R.id.tvTitle) != null) {
            shownDialog = latest;
            System.out.println("  [Diálogo] " + dialog());
            // Dismissed through its neutral button so the next command reaches the activity.
            latest.findViewById(R.id.btnNeutral).performClick();
        }
        if (permissionPrompt() != null) {
            System.out.println("  [Permissão] " + String.join(", ", permissionPrompt().intent
                    .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        }
        // The registration button's visibility decides which screen is printed.
        if (activity.findViewById(R.id.buttonRegistrar).getVisibility() == View.VISIBLE) {
            System.out.println("  [Registro] " + text(activity.getWindow().getDecorView(), R.id.textViewInstrucao)
                    + ": empresa, senha do WS, token");
            for (int id : new int[]{R.id.editEmpresa, R.id.editSenha, R.id.editToken}) {
                CharSequence error = ((EditText) activity.findViewById(id)).getError();
                if (error != null) {
                    System.out.println("  Erro: " + error);
                }
            }
        } else {
            System.out.println("  [Validação] " + text(R.id.textValidadorTitulo) + " | " + text(R.id.textValidador)
                    + " | " + text(R.id.textValidadorRodape) + " | painel " + panelColour());
        }
    }

    private String panelColour() {
        Drawable background = activity.findViewById(R.id.layoutMensagem).getBackground();
        // A plain colour means yellow or white. Otherwise the drawable's resource decides between
        // green and red, and any resource other than the green one prints vermelho.
        if (background instanceof ColorDrawable) {
            int colour = ((ColorDrawable) background).getColor();
            return colour == activity.getColor(R.color.yellowfire) ? "amarelo" : "branco";
        }
        return shadowOf(background).getCreatedFromResId() == R.drawable.round_button_green ? "verde" : "vermelho";
    }

    /**
     * The view under id must be a TextView. Another type throws ClassCastException, and a missing
     * view throws NullPointerException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
