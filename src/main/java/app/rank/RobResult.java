/*
 * Server reply to one grab request: a status and the score won.
 */
package app.rank;

public class RobResult {
    public int status;  // 0 表示成功
    public int score;
}
