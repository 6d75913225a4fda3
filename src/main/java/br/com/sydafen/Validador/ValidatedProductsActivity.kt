/*
 * Shows the products validated in the last thirty minutes, newest first. onCreate opens the
 * database and attaches an empty list to the RecyclerView. It then loads rows on an IO coroutine
 * and passes them to the main thread, which fills the shared list, refreshes the adapter and shows
 * the placeholder when nothing remains. Loading joins validation rows with their products, drops
 * rows whose date is unparseable or older than thirty minutes, and sorts what is left. The
 * database stays open until onDestroy closes it.
 */
package br.com.sydafen.Validador

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.sydafen.Validador.DM.DBAdapter
import br.com.sydafen.Validador.databinding.ActivityValidatedProductsBinding
import br.com.sydafen.Validador.model.ValidProduct
import br.com.sydafen.Validador.ui.ValidProductAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ValidatedProductsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityValidatedProductsBinding
    private lateinit var dbHelper: DBAdapter

    /**
     * The adapter holds this same list, so it is changed only on the main thread and followed by a
     * notify call.
     */
    private val products = mutableListOf<ValidProduct>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityValidatedProductsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbHelper = DBAdapter(this)
        dbHelper.open()

        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        val adapter = ValidProductAdapter(products)
        binding.recyclerView.adapter = adapter

        // The query runs off the main thread; view and list updates must switch back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val newProducts = loadOrderedValidatedProducts()
            withContext(Dispatchers.Main) {
                products.addAll(newProducts)
                adapter.notifyDataSetChanged()

                // Atualiza visibilidade da mensagem de placeholder
                binding.placeholderText.visibility =
                    if (products.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onDestroy() {
        // Closes the connection opened in onCreate before the activity is torn down.
        dbHelper.close()
        super.onDestroy()
    }

    private fun loadOrderedValidatedProducts(): List<ValidProduct> {
        val list = mutableListOf<ValidProduct>()

        // The query has no WHERE or ORDER BY: the dates are read as text in several formats, so
        // filtering and ordering happen in Kotlin.
        val query = """
        SELECT p.prod_codigo, p.prod_desc_cupom, v.val_dt_alt, v.val_sinc
        FROM valida v
        JOIN produto p ON v.val_prod_codigo = p.prod_codigo
        """

val cursor = dbHelper.execSQLQuery(query)

if (cursor != null) {
    // execSQLQuery returns the cursor already on its first row.
    do {
        val code = cursor.getString(cursor.getColumnIndexOrThrow("prod_codigo"))
        val description = cursor.getString(cursor.getColumnIndexOrThrow("prod_desc_cupom"))
        val validationDate = cursor.getString(cursor.getColumnIndexOrThrow("val_dt_alt"))
        val synced = cursor.getInt(cursor.getColumnIndexOrThrow("val_sinc"))

        list.add(ValidProduct(code, description, validationDate, synced))
    } while (cursor.moveToNext())
    cursor.close()
} else {
    // A null cursor leaves the list empty, so the screen shows the placeholder.
    Log.e("DB_ERROR", "Erro ao executar query: cursor retornou null.")
}

// Remove registros com mais de 30 minutos
val trintaMinutosAtras = Calendar.getInstance().apply {
    add(Calendar.MINUTE, -30)
}.time

// A date that no pattern parses gives null, and null == true is false, so that row is dropped; at
// 10:00 a row stamped 09:45 stays and 09:20 goes.
val filtered = list.filter {
    parseFlexibleDate(it.validationDate)?.after(trintaMinutosAtras) == true
}

// Every date here already parsed once, so each sort key is non-null.
val sorted = filtered.sortedByDescending {
    parseFlexibleDate(it.validationDate)
}

Log.d("DB_DEBUG", "Total registros carregados após filtro de $trintaMinutosAtras: ${sorted.size}")

return sorted

    }



    /**
     * Tries each pattern in order and returns the first strict match, or null if none matches.
     */
    private fun parseFlexibleDate(data: String): Date? {
        val formatos = listOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss",
            "dd/MM/yyyy HH:mm:ss",
            "dd-MM-yyyy HH:mm:ss"
        )

        for (pattern in formatos) {
            try {
                val sdf = SimpleDateFormat(pattern, Locale.getDefault())
                // Strict, so a date in another order fails here and the next pattern is tried.
                sdf.isLenient = false
                // Throws ParseException when the text does not fit the pattern, which sends the
                // loop to the next pattern.
                return sdf.parse(data)
            } catch (e: Exception) {
                continue
            }
        }
        return null
    }

}
