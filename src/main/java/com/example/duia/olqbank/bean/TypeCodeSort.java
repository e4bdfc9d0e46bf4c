package com.example.duia.olqbank.bean;

/**
 * A question type of the answer card: its name and its type code.
 */
public class TypeCodeSort {

    private final String name;
    private final Integer typeValue;

    public TypeCodeSort(String name, Integer typeValue) {
        this.name = name;
        this.typeValue = typeValue;
    }

    public String getName() {
        return name;
    }

    public Integer getTypeValue() {
        return typeValue;
    }
}
