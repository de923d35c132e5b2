/*
 * An option with a key, a value, a correctness flag and a weight.
 */
package model2;

public interface Option
{

     String getKey();

     String getValue();

     boolean isCorrect();

     int getWeight();

}
