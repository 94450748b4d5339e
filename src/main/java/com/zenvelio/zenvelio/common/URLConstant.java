/*
 * Endpoint strings for the server API; every endpoint except USER_PROTOCOL is built as BASE_URL
 * followed by a path, and USER_PROTOCOL is written out as its own full address. As interface
 * fields they are public static final, and each is a constant expression, so the joined strings
 * are computed at compile time and inlined into the classes that use them. Changing BASE_URL
 * therefore requires rebuilding those classes too, or they keep the old value.
 */
package com.zenvelio.zenvelio.common;

/**
 * URL常量
 */
public interface URLConstant {
    /**
     * Ends with "/" while every path starts without one, so each concatenation gives exactly one
     * separator; removing it would run the host straight into the path, as in "...example"
     * followed directly by "shop/...".
     */
    String BASE_URL = "http://api.shop.example/";
    /**
     * Paths fall into shop/, member/, article/ and order/ groups under the same base, and none of
     * these constants carries a query string.
     */
    String GOODS_DETAIL = BASE_URL + "shop/getGoodsDetail";
    /**
     * Path segments keep their exact case, mixing styles such as getGoodsParameter and
     * searchgoods; URL paths are case-sensitive, so copy them exactly when adding or editing
     * endpoints.
     */
    String GOODS_PARAM = BASE_URL + "shop/getGoodsParameter";

    // 逛街推荐
    String GUESS_LIKE = BASE_URL + "shop/guessYouLike";

    // 注册
    String REGISTER = BASE_URL + "member/register";
    // 图片验证码
    String IMAGE_CAPTCHA = BASE_URL + "member/getValidCode";
    // 校验验证码
    String CHECK_CODE = BASE_URL + "member/checkcode";
    // 登录
    String LOGIN = BASE_URL + "member/login";
    // 退出
    String LOGOUT = BASE_URL + "member/logout";
    // 发现
    String DISCOVER = BASE_URL + "article/listdiscover";
    // 品牌内衣及专卖列表
    String BRAND_UNDERWEAR = BASE_URL + "shop/getPopularList";
    // 后台通用搜索商品列表
    String SEARCH_GOODS = BASE_URL + "shop/searchgoods";
    // 按类别搜索商品
    String SEARCH_GOODS_NEW = BASE_URL + "shop/searchGoodsByCategory";
    // 修改个人信息
    String PERSON_DATA = BASE_URL + "member/updatememberinfo";
    // 免费福利列表（我的福利）
    String FREE_WELFARE = BASE_URL + "member/listMyFreeBenefits";
    // 免费福利详情
    String FREE_WELFARE_DETAIL = BASE_URL + "member/getMyFreeBenefitDetail";
    // 拿到更多免费福利
    String GET_FREE_WELFARE = BASE_URL + "member/requestFreeBenefits";
    // 删除免费福利
    String DELETE_FREE_WELFARE = BASE_URL + "member/deleteMyFreeBenefits";
    // 使用免费福利
    String USE_FREE_WELFARE = BASE_URL + "member/useFreeBenefits";
    // 会员特权（我的特权）
    String MEMBER_PRIVILEGE = BASE_URL + "member/listMyCoupon";
    // 会员特权详情
    String MEMBER_PRIVILEGE_DETAIL = BASE_URL + "member/getMyCouponDetail";
    // 拿到更多会员特权
    String GET_MEMBER_PRIVILEGE = BASE_URL + "member/requestMemberCoupon";
    // 删除会员特权
    String DELETE_MEMBER_PRIVILEGE = BASE_URL + "member/deleteMyCoupon";
    // 使用会员特权
    String USE_MEMBER_PRIVILEGE = BASE_URL + "member/useMemberCoupon";
    // 意见反馈
    String FEEDBACK = BASE_URL + "member/feedback";
    // 智能产品
    String SMART_PRODUCT = BASE_URL + "member/getSmartDeviceList";
    // 智能产品-使用说明
    String SMART_PRODUCT_DETAIL = BASE_URL + "member/getSmartDeviceDetail";
    // 微商商品
    String SEARCH_GOODS_MICROHURT = BASE_URL + "shop/listMicroBusiness";
    // 心率记录
    String HEART_RATE_RECORD = BASE_URL + "member/listMemberHeartRate";
    // 心率详情
    String HEART_RATE_DETAIL = BASE_URL + "member/showMemberHeartRateDetail";
    // 商品收藏
    String GOODS_SAVE = BASE_URL + "shop/makeFavorite";
    // 保存--收藏商品列表
    String SAVE_GOODS = BASE_URL + "member/recordForFavorite";
    // 发现详情
    String DISCOVER_DETAIL = BASE_URL + "article/getDiscoverDetail";

    // 试穿记录
    String TRY_RECORD = BASE_URL + "member/recordForTryOn";
    // 收藏的发现列表
    String SAVE_BEAUTY = BASE_URL + "article/listMyDiscoverFavorite";
    // 收藏发现
    String DISCOVER_SAVE = BASE_URL + "article/makeDiscoverFavorite";
    // 购买记录
    String BUY_RECORD = BASE_URL + "order/listOrdersPeerMember";
    // 用户权限检验
    String CHECK_USER = BASE_URL + "member/checkTheUser";
    // 店铺列表
    String SHOP_LIST = BASE_URL + "member/getShopList";
    // 商品推荐（同类消息列表）
    String GOOD_RECOMMEND = BASE_URL + "article/listUnderwareSeries";
    // 商品推荐详情
    String GOOD_RECOMMEND_DETAIL = BASE_URL + "article/showUnderwareSeries";
    // 推送消息列表
    String PUSH_LIST = BASE_URL + "member/getPushList";
    // 推送消息详情
    String PUSH_DETAIL = BASE_URL + "member/getPushDetail";
    // 推送消息删除
    String PUSH_DELETE = BASE_URL + "member/removePushMessage";
    // 会员积分
    String MY_SCORE = BASE_URL + "member/listMemberPoints";
    // 积分兑换
    String SCORE_EXCHANGE = BASE_URL + "member/listExchangeGoods";
    //发表导购
    String PUBLISH_CONSULT = BASE_URL + "member/takeGoodsAdvice";

    // 导购列表
    String MY_BUY_CONSULT = BASE_URL + "member/listMyGoodsAdvice";
    // 导购详情页
    String MY_BUY_CONSULT_DETAIL = BASE_URL + "member/getGoodsAdviceDetail";
    // 商品导购
    String GOODS_BUY_CONSULT = BASE_URL + "member/listAdvicePeerGoods";
    // 用户协议
    String USER_PROTOCOL = "http://www.shop.example/instructions/userAgreement.html";
    //（找回密码）修改用户密码
    String BACK_PASSWORD = BASE_URL + "member/forgotpassword";
    //推送小红点
    String NOT_READ_NEWS = BASE_URL + "member/pushRedPoint";
}
