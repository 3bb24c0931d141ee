/*
 * Serializable record built from cantidad, nombre, notasPersonales and an optional fotoProveedor,
 * plus Contenido and a list of ProductoBE. The constructors fill overlapping subsets: the
 * four-argument one sets all four core fields, the (int, String, String) one leaves the photo
 * null, and the (String, String, String) one leaves cantidad at 0. proveedorID, Contenido and the
 * product list are set only through their setters.
 */
package com.dravodex.pedidosjiahaodatradinglimited.pedidos.Entidades;

import java.io.Serializable;
import java.util.List;

public class ProveedorBE implements Serializable {

    private int proveedorID;
    private String nombre, notasPersonales, Contenido;
    private int cantidad;
    private String fotoProveedor;
    /**
     * Null until setLstproductoBE is called; the setter keeps the caller's list object itself, so
     * changes made through either reference are shared.
     */
    private List<ProductoBE> lstproductoBE;

    /**
     * cantidad comes first in the argument list, ahead of nombre, in both int-taking constructors.
     */
    public ProveedorBE( int cantidad,String nombre, String notasPersonales, String fotoProveedor ){
        this.cantidad = cantidad;
        this.nombre = nombre;
        this.notasPersonales = notasPersonales;
        this.fotoProveedor = fotoProveedor;
    }
    public ProveedorBE(int cantidad,String nombre, String notasPersonales){
        this.cantidad = cantidad;
        this.nombre = nombre;
        this.notasPersonales = notasPersonales;
    }
    public ProveedorBE(String nombre, String notasPersonales, String foto) {
        this.nombre = nombre;
        this.notasPersonales = notasPersonales;
        this.fotoProveedor=foto;
    }

    public ProveedorBE() {
    }

    public List<ProductoBE> getLstproductoBE() {
        return lstproductoBE;
    }

    public void setLstproductoBE(List<ProductoBE> lstproductoBE) {
        this.lstproductoBE = lstproductoBE;
    }

    public String getContenido() {
        return Contenido;
    }

    public void setContenido(String contenido) {
        Contenido = contenido;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNotasPersonales() {
        return notasPersonales;
    }

    public void setNotasPersonales(String notasPersonales) {
        this.notasPersonales = notasPersonales;
    }

    public int getProveedorID() {
        return proveedorID;
    }

    public void setProveedorID(int proveedorID) {
        this.proveedorID = proveedorID;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getFotoProveedor() {
        return fotoProveedor;
    }

    public void setFotoProveedor(String fotoProveedor) {
        this.fotoProveedor = fotoProveedor;
    }
}
