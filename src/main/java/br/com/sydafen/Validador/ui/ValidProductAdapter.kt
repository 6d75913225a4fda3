/*
 * Shows a fixed list of ValidProduct records in a RecyclerView, one row per item.
 * onCreateViewHolder inflates a row binding, the ViewHolder keeps its four text views, and
 * onBindViewHolder fills them with the code, description, reformatted date and sync status. The
 * adapter reads the list only through its size and index, and calls no notify method when it
 * changes.
 */
package br.com.sydafen.Validador.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import br.com.sydafen.Validador.R
import br.com.sydafen.Validador.databinding.ItemValidProductBinding
import br.com.sydafen.Validador.model.ValidProduct
import java.text.SimpleDateFormat
import java.util.Locale

class ValidProductAdapter(private val produtos: List<ValidProduct>) :
    RecyclerView.Adapter<ValidProductAdapter.ViewHolder>() {

    inner class ViewHolder(binding: ItemValidProductBinding) : RecyclerView.ViewHolder(binding.root) {
        val code = binding.txtCode
        val description = binding.txtDescription
        val date = binding.txtDate
        val synced = binding.txtSynced
    }

    /**
     * Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
     * into the next year, so formatDate falls back to the raw text.
     */
    private val inputFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).apply { isLenient = false }
    private val outputFormat = SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale("pt", "BR"))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemValidProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = produtos.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = produtos[position]

        holder.code.text = "Cód produto: ${item.code}"
        holder.description.text = "Descrição: ${item.description}"
        holder.date.text = "Data: ${formatDate(item.validationDate)}"

        val context = holder.itemView.context

        // Only the value 1 counts as synced, and every other value gets the unsynced style. Both
        // branches set text, colour and icon because recycled rows keep the previous row's
        // styling.
        if (item.synced == 1) {
            // Sincronizado
            holder.synced.text = "Sincronizado"
            holder.synced.setTextColor(ContextCompat.getColor(context, R.color.green))
            holder.synced.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check, 0, 0, 0)
        } else {
            // Não sincronizado
            holder.synced.text = "Não sincronizado"
            holder.synced.setTextColor(ContextCompat.getColor(context, R.color.redlight))
            holder.synced.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close, 0, 0, 0)
        }
    }

    /**
     * Reorders year/month/day into day/month/year with a dash before the time. Any parse failure
     * returns the input unchanged.
     */
    private fun formatDate(rawDate: String): String {
        return try {
            val date = inputFormat.parse(rawDate)
            outputFormat.format(date!!)
        } catch (e: Exception) {
            rawDate
        }
    }
}
