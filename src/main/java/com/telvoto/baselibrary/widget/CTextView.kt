/*
 * Text view that lets a layout pick one of a fixed set of text presets through a string attribute.
 * The three-argument constructor reads the attribute, and parseTextStyle looks it up through
 * findByValue in the TYPE table. The matching entry sets the size in sp and, unless its color is
 * -1, the text color.
 */
package com.telvoto.baselibrary.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

import com.telvoto.baselibrary.R

class CTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors funnel here, so inflated and code-created views take the same
     * path. With null attrs, as from the one-argument constructor, no type is found and nothing
     * changes. The typed array is recycled right after parsing and must not be read after that.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typeArrays = context.obtainStyledAttributes(attrs, R.styleable.CTextView, defStyleAttr, 0)
        parseTextStyle(typeArrays)
        typeArrays.recycle()
    }

    /**
     * 解析属性xml中自定义的属性
     */
    private fun parseTextStyle(typeArray: TypedArray) {
        // A missing attribute gives null, and the view keeps the size and color it already has.
        val type = typeArray.getString(R.styleable.CTextView_type)
        type?.let {
            val type_ = findByValue(type)
            type_?.let {
                // This runs after the superclass has read its own attributes, so the preset size
                // overrides any android:textSize on the same view.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, type_.fontSize)
                // -1 marks the ONLY_FONT entries, which set the size only and keep whatever color
                // the view already has.
                if (type_.color != -1) {
                    setTextColor(resources.getColor(type_.color))
                }
            }
        }
    }

    /**
     * 根据枚举值寻找所在的常亮
     */
    private fun findByValue(value: String): TYPE? {
        // Linear scan over all entries using exact string equality. "77" matches ITEM_TAG_BLUE,
        // not ITEM_TAG, and an unknown value such as "19" returns null.
        for (type in TYPE.values()) {
            if (value.equals(type.value)) {
                return type
            }
        }
        return null
    }
    /**
     * 自定义枚举类型的样式
     *
     * value 编号（为了和xml做关联）
     * fontSize sp
     */
    enum class TYPE {
        /**
         * The second argument is the string a layout's type attribute must hold. Values must stay
         * unique, since the first match wins.
         */
        TOP_BAR_TITLE("顶部标题栏", "1", 18f, R.color.color_black_33),
        ITEM_TITLE("两行列表item中的标题", "2", 14f, R.color.font_black_333),
        ITEM_CONTENT("两行列表item中的内容", "3", 12f, R.color.color_gray_99),
        ITEM_ACTION("两行列表中的蓝色'进入'动作", "4", 13f, R.color.color_bule_3897f9),

        ITEM_TITLE_SINGLE("单行列表item中的标题", "5", 15f, R.color.color_black_33),
        ITEM_ACTION_SINGLE("单行列表中的蓝色'进入'动作", "6", 14f, R.color.color_bule_3897f9),
        ITEM_TAG("列表item中小标签字体", "7", 10f, R.color.color_white_ff),
        ITEM_TAG_BLUE("列表item中小标签字体", "77", 10f, R.color.color_bule_3897f9),
        BUTTON_LOGIN("登录按钮 超大按钮", "8", 17f, R.color.color_white_ff),
        BUTTON_COMMON("普通按钮", "9", 14f, R.color.color_white_ff),
        BUTTON_SMALL("特殊按钮，小按钮，放于列表中", "10", 11f, R.color.color_white_ff),
        ONLY_FONT_TITLE_TOP("顶部抬头/超级标题", "11", 18f, -1),
        ONLY_FONT_TITLE_MAIN("主标题", "12", 15f, -1),
        ONLY_FONT_TITLE_SECONDARY("次级标题", "13", 14f, -1),
        ONLY_FONT_CONTENT("文章正文", "14", 14f, -1),
        ONLY_FONT_BUTTON("按钮文字", "15", 14f, -1),
        ONLY_FONT_DESCRIPTION("说明文字", "16", 12f, -1),
        ONLY_FONT_TAG("标签文字", "17", 12f, -1),
        ONLY_FONT_TEXT("超级文字", "18", 24f, -1);

        /**
         * Nothing in this class reads description; it only documents the entry.
         */
        var description: String
        var value: String
        /**
         * Sizes are in sp, and colors are color resource ids, or -1 for no color.
         */
        var fontSize: Float = 0.toFloat()
        var color: Int = 0

        constructor(description: String, value: String, fontSize: Float, color: Int) {
            this.description = description
            this.value = value
            this.fontSize = fontSize
            this.color = color
        }

    }
}
