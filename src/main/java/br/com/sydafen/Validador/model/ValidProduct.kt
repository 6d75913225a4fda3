/*
 * Holds one validation row together with its product's description.
 */
package br.com.sydafen.Validador.model

data class ValidProduct(
    val code: String,
    val description: String, // vem de prod_desc_cupom
    val validationDate: String,
    val synced: Int
)
