package com.ixlenia.constellation.education.tools.card

import android.widget.ImageView

/**
 * Holds the information shown on a tool card.
 */
class ToolCard(private val position : Int,
               val icon : ImageView? ,
               val text : String? = "")
