/*
 * Serializable record carrying two IDs, an integer estado, a product count, three double totals,
 * nombre and diaDeCreacion as text. Each of the three constructors fills a different subset and
 * leaves the rest at Java defaults (0, 0.0 or null), so callers complete the object through the
 * setters.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

import java.io.Serializable;

public class PedidoBE implements Serializable {

    private int pedidoID;
    private int empleadoID;
    private int totalProductos;
    /**
     * Stored as a plain int; no range is checked here, so any value given is kept.
     */
    private int estado;
    private double precioUnitarioTotal;
    private double detalleOrdenTotal;
    private double cubicajeTotal;
    private String nombre;
    /**
     * Kept as text; nothing in this class parses or checks its format.
     */
    private String diaDeCreacion;

    /**
     * pedidoID, empleadoID, estado and all three totals stay at 0 or 0.0 after this constructor,
     * so they mean nothing until set.
     */
    public PedidoBE(int totalProductos, String nombre, String diaDeCreacion) {
        this.totalProductos = totalProductos;
        this.nombre = nombre;
        this.diaDeCreacion = diaDeCreacion;
    }

    /**
     * Only nombre is set; totalProductos stays 0 and diaDeCreacion stays null.
     */
    public PedidoBE(String nombre) {
        this.nombre = nombre;
    }

    public PedidoBE(){

    }

    public int getPedidoID() {
        return pedidoID;
    }

    public void setPedidoID(int pedidoID) {
        this.pedidoID = pedidoID;
    }

    public int getEmpleadoID() {
        return empleadoID;
    }

    public void setEmpleadoID(int empleadoID) {
        this.empleadoID = empleadoID;
    }

    public int getTotalProductos() {
        return totalProductos;
    }

    public void setTotalProductos(int totalProductos) {
        this.totalProductos = totalProductos;
    }

    public double getPrecioUnitarioTotal() {
        return precioUnitarioTotal;
    }

    public void setPrecioUnitarioTotal(double precioUnitarioTotal) {
        this.precioUnitarioTotal = precioUnitarioTotal;
    }

    public double getDetalleOrdenTotal() {
        return detalleOrdenTotal;
    }

    public void setDetalleOrdenTotal(double detalleOrdenTotal) {
        this.detalleOrdenTotal = detalleOrdenTotal;
    }

    public double getCubicajeTotal() {
        return cubicajeTotal;
    }

    public void setCubicajeTotal(double cubicajeTotal) {
        this.cubicajeTotal = cubicajeTotal;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDiaDeCreacion() {
        return diaDeCreacion;
    }

    public void setDiaDeCreacion(String diaDeCreacion) {
        this.diaDeCreacion = diaDeCreacion;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    /**
     * Returns nombre alone, so two records with the same name print alike; equals is not
     * overridden, so comparisons between records stay by identity.
     */
    @Override
    public String toString() {
        return nombre;
    }
}
