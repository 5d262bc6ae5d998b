package com.alralin.empay

/**
 * 参数配置
 */
interface IEMPaySetting
