/*
 * Maps a code string to 0 when FileCheck.isValid accepts it, and otherwise to the result_error
 * string resource id.
 */
package model.result;

import app.image.FileCheck;
import app.res2.AppResources;

public class ResultCodeMapper {
    public final int defaultCode;

    public ResultCodeMapper() {
        this.defaultCode = 0;
    }

    public int mapResultCode(String code) {
        return FileCheck.isValid(code) ? 0 : AppResources.string.result_error;
    }
}
