/*
 * Response type that holds a single TasaCambioBE object, not a list, beside the inherited fields.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.TasaCambioBE;

public class RSExchangeRateListBE extends RespuestaServicioBE {

    public TasaCambioBE tasaCambioBE;
}
