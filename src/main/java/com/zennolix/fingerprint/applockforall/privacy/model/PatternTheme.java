/*
 * Serializable styling set made of three line colours, held as strings, and four node sources,
 * held as ints. The constructor sets every field, and each one has its own getter and setter.
 */
package com.zennolix.fingerprint.applockforall.privacy.model;

import java.io.Serializable;

public class PatternTheme implements Serializable {

    /**
     * Colour strings are stored exactly as given and are not parsed or checked here.
     */
    private String lineColor;

    private  String lineCorrectColor;

    private  String lineErrorColor;


    /**
     * The four node fields have no defaults, so each holds only what the constructor or a setter
     * gave it.
     */
    private  int  nodeCorrectSrc;


    private  int nodeErrorSrc;


    private  int nodeHighlightSrc;


    private  int nodeSrc;


    /**
     * The order is the three line colours (plain, correct, error), then the four node sources
     * (correct, error, highlight, plain). Swapping two arguments of the same type still compiles
     * but mixes up the theme.
     */
    public PatternTheme(String lineColor, String lineCorrectColor, String lineErrorColor, int nodeCorrectSrc, int nodeErrorSrc, int nodeHighlightSrc, int nodeSrc) {
        this.lineColor = lineColor;
        this.lineCorrectColor = lineCorrectColor;
        this.lineErrorColor = lineErrorColor;
        this.nodeCorrectSrc = nodeCorrectSrc;
        this.nodeErrorSrc = nodeErrorSrc;
        this.nodeHighlightSrc = nodeHighlightSrc;
        this.nodeSrc = nodeSrc;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public String getLineCorrectColor() {
        return lineCorrectColor;
    }

    public void setLineCorrectColor(String lineCorrectColor) {
        this.lineCorrectColor = lineCorrectColor;
    }

    public String getLineErrorColor() {
        return lineErrorColor;
    }

    public void setLineErrorColor(String lineErrorColor) {
        this.lineErrorColor = lineErrorColor;
    }

    public int getNodeCorrectSrc() {
        return nodeCorrectSrc;
    }

    public void setNodeCorrectSrc(int nodeCorrectSrc) {
        this.nodeCorrectSrc = nodeCorrectSrc;
    }

    public int getNodeErrorSrc() {
        return nodeErrorSrc;
    }

    public void setNodeErrorSrc(int nodeErrorSrc) {
        this.nodeErrorSrc = nodeErrorSrc;
    }

    public int getNodeHighlightSrc() {
        return nodeHighlightSrc;
    }

    public void setNodeHighlightSrc(int nodeHighlightSrc) {
        this.nodeHighlightSrc = nodeHighlightSrc;
    }

    public int getNodeSrc() {
        return nodeSrc;
    }

    public void setNodeSrc(int nodeSrc) {
        this.nodeSrc = nodeSrc;
    }
}
