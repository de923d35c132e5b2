package app.core2;

/**
 * ppt 渲染状态
 */
public enum PptRenderState {
    NOT_INIT,// 未初始化
    STATIC,// 静态ppt或白板
    ANIM // 动态ppt
}
