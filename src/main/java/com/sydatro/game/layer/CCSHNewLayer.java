package com.sydatro.game.layer;

import com.sydatro.game.ui.CCGameLayer;

/** 游戏模式层(仅类型) */
public class CCSHNewLayer extends CCGameLayer {}
