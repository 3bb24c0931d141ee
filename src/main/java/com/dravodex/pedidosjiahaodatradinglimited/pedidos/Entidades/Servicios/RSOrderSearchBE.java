/*
 * Response type holding a list of PedidoBE plus an int UltimoPedidoID, which defaults to zero when
 * unset.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.Servicios;

import com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades.PedidoBE;

import java.util.List;

public class RSOrderSearchBE extends RespuestaServicioBE {
    public int UltimoPedidoID;
    public List<PedidoBE> lstPedidoBE;
}
