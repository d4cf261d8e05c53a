/*
 * Declares an empty main method in a package-private class.
 */
package io.bratatec.naeem.zenrerix.ar.dariche.ui.activities;

class Sample {
    public static void main(String args[]){
    }



}
